package com.milerel.kclientlibv40;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalTouchScroll extends HorizontalScrollView
    {

    FormContext host = null;

    public HorizontalTouchScroll(FormContext host, Context context)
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
        // The controller is optional; with none, touches go straight on to the scroll handling.
        if (touchController != null)
            {
            // its target is switched off while touching and back on after up or cancel
            switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    if (touchController.touchTarget != null)
                        {
                        // The target type for the form selects which cast and call apply; the type
                        // 2 target uses b and the others use a.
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

                // Both up and cancel turn the target back on, so a gesture that the scroll view
                // takes over does not leave it switched off.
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

        // if we want the child controls to consume these touches
        if (host.passTouchesToChildren)
            {
            // do not allow this widget to consume target touches, just return false
            return(false);
            }

        // otherwise, we use the default behavior
        else
            {
            try
                {
                // Exceptions from the scroll view are caught, so a touch failure returns false
                // rather than ending the app.
                return(super.onTouchEvent(event));
                }
            catch (Exception e)
                {
                // if the super object throws, treat the event as not handled
                return(false);
                }
            }
        }

    /**
     * Returning false while children own touches lets them get every event, scroll gestures
     * included.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
        {
        // if the touches-disabled feature is in effect
        if (host.form.touchesDisabled)
            {
            // just tell the touch-system that this event has been intercepted and don't allow standard behavior to occur
            return(true);
            }

        // if the child controls are to consume the touch events
        if (host.passTouchesToChildren)
            {
            // we return false to allow the child control to process the event
            return(false);
            }

        // otherwise, we're free to do our own thing
        else
            return(super.onInterceptTouchEvent(event));
        }
    }
