package com.milerel.MSSSmartPhoneV50Demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
    {
    @Test
    public void startsAndShowsTheFormsControls() throws Exception
        {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < activity.form.view.getChildCount(); i++)
            {
            View v = activity.form.view.getChildAt(i);
            System.out.println("control " + v.getTag() + ": " + v.getClass().getSimpleName());
            }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActionHandler"))
            System.out.println("ran: " + item.msg);
        assertEquals(5, activity.form.view.getChildCount());
        controller.destroy();
        }
    }
