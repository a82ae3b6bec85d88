package com.milerel.kclientlibv40;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a barcode symbol into a canvas, one module pattern after another from currentX. */
public abstract class BarcodeBase
    {
    String text = "";
    int moduleWidth = 1;
    int barHeight;
    int topY;
    int currentX;
    int barcodeType;

    Canvas canvas;
    Paint paint = new Paint();

    /**
     * Places the symbol in the given box: inside the padding, with extraHeight left below the bars
     * for the taller guards.
     */
    void setup(String text, double barcodeModWidth, double ratio, BarcodeConfig config, BarcodeStyle barcodeStyle,
               int barcodeX, int barcodeY, int barcodeWidth, int barcodeHeight,
               int padding, int extraHeight, double charWidth)
        {
        this.text = text;
        moduleWidth = Math.max(1, (int) barcodeModWidth);
        currentX = barcodeX + padding;
        topY = barcodeY + padding;
        barHeight = barcodeHeight - 2 * padding - extraHeight;

        prepare();

        return;
        }

    abstract void prepare();

    abstract void drawPattern(String modules);
    }
