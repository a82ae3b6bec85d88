/*
 * A ListView that swallows every touch while the form's touches-disabled flag is set. Otherwise it
 * relays the gesture to the owner's touch controller, switching the controller's target off on
 * down and back on at up or cancel. It then falls back to the list's default handling. The
 * target's type, looked up at the form's type index, decides which of two casts and calls is used,
 * so targetTypes and typeIndex must agree with the real class of touchTarget.
 */
package com.milerel.kclientlibv40;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView
    {
    FormContext host = null;

    public TouchListView(FormContext host, Context context)
        {
        super(context);
        this.host = host;

        return;
        }

    @Override
    public boolean onTouchEvent(MotionEvent event)
        {
        // if the touches-disabled feature is in effect
        if (host.form.touchesDisabled)
            {
            // just tell the touch-system that this event has been done
            return(true);
            }
            
        // pass the touch state on to the form's touch controller
        TouchController touchController = host.owner.touchController;
        // With no controller only the default list handling below runs, and the event still
        // reaches it after the relay.
        if (touchController != null)
            {
            // its target is switched off while touching and back on after up or cancel
            switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    requestFocus();
                    if (touchController.touchTarget != null)
                    	{
                    	// Only a value of exactly 2 takes the first cast. Every other value,
                    	// including 0 or 1, is treated as the second target type.
                    	if (touchController.targetTypes[touchController.form.typeIndex] == 2)
                    		{
							((android.support.d.a.a.f) touchController.touchTarget).b(false);
                    		}
                    	else
                    		{
                    		((android.support.d.a.a.p) touchController.touchTarget).a(false);
                    		}
                    	}
                    	
                    break;
                case MotionEvent.ACTION_UP:
                	if (touchController.touchTarget != null)
                    	{
                    	if (touchController.targetTypes[touchController.form.typeIndex] == 2)
                    		{
							((android.support.d.a.a.f) touchController.touchTarget).b(true);
                    		}
                    	else
                    		{
                    		((android.support.d.a.a.p) touchController.touchTarget).a(true);
                    		}
                    	}
                    break;
                
                // Cancel restores the target just as up does. When a parent takes over the
                // gesture, no up arrives, so without this the target would stay switched off.
                case MotionEvent.ACTION_CANCEL:
                	if (touchController.touchTarget != null)
                    	{
                    	if (touchController.targetTypes[touchController.form.typeIndex] == 2)
                    		((android.support.d.a.a.f) touchController.touchTarget).b(true);
                    	else
                    		((android.support.d.a.a.p) touchController.touchTarget).a(true);
                    	}
            	
                    break;
                }
            }

        try
            {
            return(super.onTouchEvent(event));
            }
        catch (Exception e)
            {
            // prevent a crash and treat the event as not handled
            return(false);
            }
        }
    }
