/*
 * A Switch with app-supplied thumb and track drawables that can stroke a rectangle around its
 * bounds before painting itself. drawBorder starts false, so no border shows until it is set.
 */
package com.milerel.kclientlibv40;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Switch;

import com.milerel.MSSSmartPhoneV50Demo.R;

public class BorderSwitch extends Switch
	{
	/**
     * Our custom paint for drawing the optional border around the switch control.
     */
    Paint borderPaint = new Paint();
    
    boolean drawBorder = false;
    
    public BorderSwitch(Context context)
    	{
    	super(context);
    	
    	borderPaint.setStyle(Paint.Style.STROKE);
    	
        setThumbResource(R.drawable.switch_thumb);
        setTrackResource(R.drawable.switch_bg);     

        setThumbTextPadding(5);
    	}

    @Override
    protected void onDraw(Canvas canvas)
        {
        if (drawBorder)
            {
            // The -1 keeps the right and bottom edges of the stroke inside the view's width and
            // height.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
            }

        super.onDraw(canvas);

        return;
        }
	}
