package com.milerel.kclientlibv40;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Draws an EAN-13 symbol from a 12-digit text: the first digit picks the parity of the left half,
 * the next eleven are encoded, and the check digit is computed and appended.
 */
public class EanBarcodeDrawer extends BarcodeBase
{
    // extra bar height added to the guard bars
    int guardExtraHeight;

    public EanBarcodeDrawer()
    {
        super();

        barcodeType = 5;
    }

    /**
     * Stores the guard extension before calling setup so it is in place for any drawing that
     * follows.
     */
    void configure(String text, double barcodeModWidth, double ratio,
                   int guardExtraHeight, BarcodeConfig config, BarcodeStyle barcodeStyle,
                   int barcodeX, int barcodeY, int barcodeWidth, int barcodeHeight,
                   int padding, int extraHeight, double charWidth)
    {
        this.guardExtraHeight = guardExtraHeight;

        super.setup(text, barcodeModWidth, ratio, config, barcodeStyle, barcodeX, barcodeY,
                barcodeWidth, barcodeHeight, padding, extraHeight, charWidth);
    }

    @Override
    void prepare()
    {
        // nothing to do
    }

    /**
     * Weights alternate 3, 1, 3 ... from the last digit backwards, since position i is odd when
     * counted from the front of a 12-digit text. For "400638133393", the sum 89 gives 10 - 9 = 1;
     * a sum ending in 0 gives 0 because of the final modulo.
     */
    int computeCheckDigit()
    {
        // weights 1, 3, 1, 3 ... counted from the first digit
        int total = 0;
        for (int i = text.length(); i >= 1; i--) {
            int digit = 0;
            if (i % 2 != 0)
                digit = (text.charAt(i - 1) - '0') * 1;
            else
                digit = (text.charAt(i - 1) - '0') * 3;

            total += digit;
        }

        // The second modulo turns a result of 10 into 0, keeping the digit in 0..9.
        total %= 10;
        total = 10 - total;
        total %= 10;

        return total;
    }

    void drawModule(char character)
    {
        // nothing to draw
    }

    /**
     * Each 'b' is drawn black and every other character is drawn white, so spaces still
     * take one module of width and advance currentX.
     */
    @Override
    void drawPattern(String modules)
    {
        for (int i = 0; i < modules.length(); i++) {
            int color = Color.WHITE;
            if (modules.charAt(i) == 'b')
                color = Color.BLACK;

            paint.setColor(color);
            // Guard patterns are drawn with guardExtraHeight added to the height. Callers set
            // guardExtraHeight to 0 around data digits so only the guards extend below them.
            canvas.drawRect(new Rect(currentX, topY, currentX + moduleWidth, topY + barHeight + guardExtraHeight), paint);

            currentX += moduleWidth;
        }
    }

    /**
     * Relies on text holding at least 12 digits; indices 0 to 11 are read and a shorter text
     * throws.
     */
    void drawBarcode()
    {
        // render quiet zone - empty space symbolizing first bin (left side)
        int temp = guardExtraHeight;
        // Zeroed here so the leading digit area is not drawn with the taller guard height, then
        // restored for the start guard.
        guardExtraHeight = 0;
        drawModule(text.charAt(0));
        guardExtraHeight = temp;

        // render start symbol
        drawPattern("bsb");

        // render non-center first modulus digit on the left side
        drawModule(text.charAt(1));

        // render parity pattern based on checksum
        String parityPatt = getParityPattern(text.charAt(0) - '0');

        // render left
        temp = guardExtraHeight;
        guardExtraHeight = 0;
        // The first left digit is always L-coded; parity applies only to the five digits after it.
        drawPattern(getLeftPattern(text.charAt(1) - '0'));
        for (int i = 2; i < 2 + 5; i++) {
            drawModule(text.charAt(i));
            int index = i - 2;

            if (parityPatt.charAt(index) == 'O')
                drawPattern(getLeftPattern(text.charAt(i) - '0'));

            if (parityPatt.charAt(index) == 'E')
                drawPattern(getEvenPattern(text.charAt(i) - '0'));

        }

        // render center symbol
        guardExtraHeight = temp;
        drawPattern("sbsbs");

        // render right
        temp = guardExtraHeight;
        // The right half uses R codes only, so its digits carry no parity information.
        guardExtraHeight = 0;
        for (int i = 7; i < 7 + 5; i++) {
            drawModule(text.charAt(i));
            drawPattern(getRightPattern(text.charAt(i) - '0'));
        }

        // draw checksum digit on the right side
        drawModule((char)(computeCheckDigit() + '0'));

        // draw checksum digit pattern
        drawPattern(getRightPattern(computeCheckDigit()));

        // render end symbol
        guardExtraHeight = temp;
        drawPattern("bsb");
    }

    /* Function to return L-pattern. */
    String getLeftPattern(int i)
    {
        String str = "";
        switch (i) {
            case 0: str = "sssbbsb"; break;
            case 1: str = "ssbbssb"; break;
            case 2: str = "ssbssbb"; break;
            case 3: str = "sbbbbsb"; break;
            case 4: str = "sbsssbb"; break;
            case 5: str = "sbbsssb"; break;
            case 6: str = "sbsbbbb"; break;
            case 7: str = "sbbbsbb"; break;
            case 8: str = "sbbsbbb"; break;
            case 9: str = "sssbsbb"; break;
        }

        return str;
    }

    /* Function to return the G-pattern.
     * The G-pattern is the R-pattern reversed. */
    String getEvenPattern(int i)
    {
        String str = "";
        switch (i) {
            case 0: str = "sbssbbb"; break;
            case 1: str = "sbbssbb"; break;
            case 2: str = "ssbbsbb"; break;
            case 3: str = "sbssssb"; break;
            case 4: str = "ssbbbsb"; break;
            case 5: str = "sbbbssb"; break;
            case 6: str = "ssssbsb"; break;
            case 7: str = "ssbsssb"; break;
            case 8: str = "sssbssb"; break;
            case 9: str = "ssbsbbb"; break;
        }

        return str;
    }

    /* Function to return R-pattern. */
    String getRightPattern(int i)
    {
        String str = "";
        switch (i) {
            case 0: str = "bbbssbs"; break;
            case 1: str = "bbssbbs"; break;
            case 2: str = "bbsbbss"; break;
            case 3: str = "bssssbs"; break;
            case 4: str = "bsbbbss"; break;
            case 5: str = "bssbbbs"; break;
            case 6: str = "bsbssss"; break;
            case 7: str = "bsssbss"; break;
            case 8: str = "bssbsss"; break;
            case 9: str = "bbbsbss"; break;
        }

        return str;
    }

    /* Function to return parity pattern. */
    String getParityPattern(int i)
    {
        String str = "";

        switch (i) {
            case 0: str = "OOOOO"; break;
            case 1: str = "OEOEE"; break;
            case 2: str = "OEEOE"; break;
            case 3: str = "OEEEO"; break;
            case 4: str = "EOOEE"; break;
            case 5: str = "EEOOE"; break;
            case 6: str = "EEEOO"; break;
            case 7: str = "EOEOE"; break;
            case 8: str = "EOEEO"; break;
            case 9: str = "EEOEO"; break;
        }

        return str;
    }
}
