package com.milerel.kclientlibv40;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

public class InkView extends ImageView
    {
    private BarcodeConfig settings;

    private Path path;
    private Paint bitmapPaint;
    private float lastX;
    private float lastY;

    Bitmap bitmap;
    Canvas canvas;
    Paint penPaint;
    Paint borderPaint = null;

    int bitmapHeight;
    int bitmapWidth;

    private int offsetX, offsetY;
    private int spareX, spareY;

    private Paint savedPaint;
    
    boolean dirty = false;

    public InkView(BarcodeConfig settings, Context context)
        {
        super(context);

        this.settings = settings;

        path = new Path();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        penPaint = new Paint();
        savedPaint = new Paint();

        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);

        bitmapHeight = 0;
        bitmapWidth = 0;
        spareX = 0;
        spareY = 0;
        offsetX = 0;
        offsetY = 0;

        return;
        }

    /**
     * Does nothing when a bitmap exists, so a drawing already in place is never replaced here.
     */
    void allocateBitmap(int w, int h)
        {
        // if a bitmap has already been allocated
        if (bitmap != null)
            {
            // do nothing here, leave the existing bitmap alone
            return;
            }

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        clearBitmap();

        bitmapWidth = w;
        bitmapHeight = h;

        return;
        }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
        super.onSizeChanged(w, h, oldw, oldh);

        // if a bitmap already exists
        if (bitmap != null)
            {
            // if it is already the right size
            if (bitmap.getWidth() == w && bitmap.getHeight() == h)
                {
                // do nothing (leave the original bitmap alone)
                return;
                }
            }

        // When the size changes the old drawing is kept by stretching it into the new bitmap, so
        // strokes are scaled rather than cropped, and the view stays as dirty as it was.
        Bitmap oldBitmap = bitmap;
        boolean wasDirty = dirty;

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        clearBitmap();
        dirty = wasDirty;

        bitmapWidth = w;
        bitmapHeight = h;

        // if there was an old bitmap, draw it scaled into the new one
        if (oldBitmap != null)
            {
            canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), new Rect(0, 0, w, h), null);
            }

        return;
        }

    @Override
    protected void onDraw(Canvas canvas)
        {
        try
            {
            canvas.save();

            // The committed bitmap is drawn first and the stroke in progress over it, so a live
            // stroke shows before it is committed.
            canvas.drawBitmap(bitmap, offsetX, offsetY, bitmapPaint);
            canvas.drawPath(path, penPaint);

            if (settings.borderStyle == ControlStyle.BorderType.STANDARD)
                {
                // paint a border around the edge of the inkview widget
                canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
                }

            // reset the offsets after drawing
            resetOffset();

            // Errors thrown while drawing are caught along with exceptions, so a failed draw
            // leaves the view blank for that frame instead of crashing.
            canvas.restore();
            }
        catch (Exception | Error e)
            {
            // drawing failures are ignored
            }

        return;
        }

    private void resetOffset()
        {
        offsetX = 0;
        offsetY = 0;

        return;
        }

    public void clearBitmap()
        {
        // Clearing also marks the view as not dirty, so the dirty flag tracks whether any stroke
        // was committed since the last clear.
        bitmap.eraseColor(CUtil.parseColor(settings.backgroundColor));
        invalidate();

        dirty = false;

        return;
        }

    private void startStroke (float x, float y)
        {
        // prevent the scrollviews from mistakenly taking interception of this stroke
        getParent().requestDisallowInterceptTouchEvent(true);

        // reset the path from any leftover states
        path.reset();

        // move to the start of the stroke
        path.moveTo(x, y);

        // record this coordinate
        lastX = x;
        lastY = y;

        return;
        }

    private void continueStroke (float x, float y)
        {
        // do not add new points too close to one another
        float dx = Math.abs(x - lastX);
        // Movements under 4 pixels on both axes are skipped. For example, a move from (10,10) to
        // (12,13) adds no segment, but a move to (15,10) does.
        float dy = Math.abs(y - lastY);

        // if the movement is too short to warrant a new segment
        if (dx < 4 && dy < 4)
            {
            return;
            }

        // smooth the stroke with a quadratic curve through the midpoint
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;

        return;
        }

    private void endStroke ()
        {
        // add the end point of the line (it joins with the last arc we created)
        path.lineTo(lastX, lastY);

        // draw the existing line path into the permanent bitmap
        canvas.drawPath(path, penPaint);

        // reinitialize the path object for the next stroke
        path.reset();

        // re-allow parents to intercept subsequent events
        getParent().requestDisallowInterceptTouchEvent(false);

        return;
        }

    @Override
    public boolean onTouchEvent(MotionEvent event)
        {
        // report the touch events that were requested
        switch (event.getAction())
            {
            // Touch reports are sent before the ink check, so they are still raised when inking is
            // disabled.
            case MotionEvent.ACTION_DOWN:
                if (settings.reportTouchDown)
                    {
                    ActionHandler actionHandler = new ActionHandler(new Handler(), settings.form);
                    actionHandler.sendEvent(settings.form.formName, settings.controlName, "X10");
                    }
                break;

            case MotionEvent.ACTION_UP:
                if (settings.reportTouchUp)
                    {
                    ActionHandler actionHandler = new ActionHandler(new Handler(), settings.form);
                    actionHandler.sendEvent(settings.form.formName, settings.controlName, "X12");
                    }
                break;

            // Only move reports are held back while touches are disabled; down and up reports are
            // still sent.
            case MotionEvent.ACTION_MOVE:
                // (if the "ignore touches" feature is in effect, we do NOT report touches)
                if (settings.reportTouchMove && !settings.form.touchesDisabled)
                    {
                    ActionHandler actionHandler = new ActionHandler(new Handler(), settings.form);
                    actionHandler.sendEvent(settings.form.formName, settings.controlName, "X11");
                    }
                break;
            }

        // if inking is not enabled on this inkview
        if (!settings.inkEnabled)
            {
            // just ignore the event
            return(true);
            }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                endStroke();
                // Up and cancel both commit the stroke and set the dirty flag, so a cancelled
                // stroke is also kept.
                dirty = true;
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                endStroke();
                dirty = true;
                invalidate();
                break;
            }

        return(true);
        }

    /**
     * Only color, width, style and path effect are saved, so any other pen setting is not
     * restored.
     */
    void saveStrokeStyle()
        {
        savedPaint.setColor(penPaint.getColor());
        savedPaint.setStrokeWidth(penPaint.getStrokeWidth());
        savedPaint.setStyle(penPaint.getStyle());
        savedPaint.setPathEffect(penPaint.getPathEffect());

        return;
        }

    void restoreStrokeStyle()
        {
        penPaint.setColor(savedPaint.getColor());
        penPaint.setStrokeWidth(savedPaint.getStrokeWidth());
        penPaint.setStyle(savedPaint.getStyle());
        penPaint.setPathEffect(savedPaint.getPathEffect());

        return;
        }
    }
