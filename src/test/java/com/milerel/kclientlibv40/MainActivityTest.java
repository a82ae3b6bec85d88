/*
 * Runs MainActivity under Robolectric with native graphics, so views draw into real bitmaps, and
 * checks the form it builds. The tests cover the controls made from the shipped form, the opening
 * script's log, ink strokes and the EAN-13 symbol pixel by pixel. They also cover the
 * hard-keyboard and disabled-touch settings, the touch controller and a switch's border. start
 * writes an optional form file first, and waitForLog turns the main looper until the script's
 * message appears.
 */
package com.milerel.kclientlibv40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.d.a.a.p;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
    {
    /** Starts the app, with the given form file in place of the shipped one when it is not null. */
    static MainActivity start(String formFile) throws Exception
        {
        if (formFile != null)
            {
            // The written file replaces the shipped form for this run.
            try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.ini")))
                {
                writer.write(formFile);
                }
            }

        // setup() runs the activity through create, start and resume before it is returned.
        return(Robolectric.buildActivity(MainActivity.class).setup().get());
        }

    /** Idles the main looper until the log holds the message, for at most five seconds. */
    static List<String> waitForLog(String message) throws Exception
        {
        List<String> messages = new ArrayList<String>();
        // At most 500 rounds of about 10 ms, some five seconds; the list is rebuilt from the whole
        // ActionHandler log each round and returned even when the message never came, leaving the
        // caller's asserts to fail.
        for (int i = 0; i < 500 && !messages.contains(message); i++)
            {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            messages.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActionHandler"))
                messages.add(item.msg);
            }

        return(messages);
        }

    static MotionEvent touch(int action, float x, float y)
        {
        // Down and event times are 0 and there is no meta state; callers pass these straight to
        // views.
        return(MotionEvent.obtain(0, 0, action, x, y, 0));
        }

    @Test
    public void startsAndShowsTheFormsControlsAndRunsItsOpeningScript() throws Exception
        {
        MainActivity activity = start(null);

        // The opening script's two entries, in this order, must be the whole ActionHandler log.
        List<String> ran = waitForLog("40 Opening script done");
        // Each child is identified by its tag and class name, in the form's order.
        String[] expected = { "Name FormEditText", "Active BorderSwitch", "Signature InkView", "Items HorizontalTouchScroll", "Code ImageView" };
        assertEquals(expected.length, activity.form.view.getChildCount());
        for (int i = 0; i < expected.length; i++)
            {
            View control = activity.form.view.getChildAt(i);
            System.out.println("control " + control.getTag() + ": " + control.getClass().getSimpleName());
            assertEquals(expected[i], control.getTag() + " " + control.getClass().getSimpleName());
            }
        for (String message : ran)
            System.out.println("opening script ran: " + message);

        assertEquals("Main", activity.form.formName);
        assertEquals("[20 Form opened, 40 Opening script done]", ran.toString());
        // The edit control starts with the shipped form's text.
        assertEquals("Type here", ((FormEditText) activity.form.view.getChildAt(0)).getText().toString());
        }

    @Test
    public void anInkStrokeDrawsAndRunsTheTouchEvents() throws Exception
        {
        MainActivity activity = start(null);
        waitForLog("40 Opening script done");
        // The third child is the ink control.
        InkView ink = (InkView) activity.form.view.getChildAt(2);

        ink.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        ink.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60));
        ink.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 110));
        // The moves alone do not mark it dirty; the ACTION_UP does.
        assertFalse(ink.dirty);
        ink.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 110));

        assertTrue(ink.dirty);
        // The stroke from (10,10) to (110,110) lies inside the 120 by 120 corner scanned, so more
        // than 50 non-white pixels are expected.
        int inked = 0;
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 120; y++)
                if (ink.bitmap.getPixel(x, y) != Color.WHITE)
                    ++inked;
        assertTrue(inked > 50);

        // a resize keeps the strokes, so the view stays dirty
        ink.layout(0, 0, ink.getWidth() + 10, ink.getHeight() + 10);
        assertTrue(ink.dirty);

        // The down and up touches each raise a script event, logged as "20 Ink down" and "20 Ink
        // up".
        List<String> ran = waitForLog("20 Ink up");
        assertTrue(ran.contains("20 Ink down"));
        assertTrue(ran.contains("20 Ink up"));
        }

    @Test
    public void drawsTheEan13SymbolWithItsCheckDigit() throws Exception
        {
        MainActivity activity = start(null);
        // The fifth child shows the symbol as a bitmap.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.form.view.getChildAt(4)).getDrawable()).getBitmap();

        // 400638133393 and its check digit 1: start, 6 left digits with the parity of 4, centre,
        // 6 right digits, end
        String modules = "101" + "0001101" + "0100111" + "0101111" + "0111101" + "0001001" + "0110011"
                + "01010" + "1000010" + "1000010" + "1000010" + "1110100" + "1000010" + "1100110" + "101";
        // 3 + 6×7 + 5 + 6×7 + 3 gives 95 modules.
        assertEquals(95, modules.length());
        // Each module is 2 pixels wide from x = 10, so module m spans x = 10+2m and 11+2m and the
        // second is read: module 0 at x = 11, module 94 at x = 199, all at y = 50.
        for (int m = 0; m < 95; m++)
            assertEquals("module " + m, modules.charAt(m) == '1' ? Color.BLACK : Color.WHITE, bitmap.getPixel(10 + 2 * m + 1, 50));
        // Module 95's position, x = 201, lies past the symbol and must be white.
        assertEquals(Color.WHITE, bitmap.getPixel(10 + 2 * 95 + 1, 50));
        }

    @Test
    public void formSettingsDisableTouchesAndTheSoftKeyboard() throws Exception
        {
        // requireHardKeyboard and touchesDisabled are on, with an edit control and a two-item
        // list.
        MainActivity activity = start("[Form]\r\nname=Locked\r\nproject=Demo\r\nrequireHardKeyboard=1\r\ntouchesDisabled=1\r\n"
                + "[Controls]\r\n1=edit,Name,x\r\n2=list,Items,a|b\r\n");
        FormEditText edit = (FormEditText) activity.form.view.getChildAt(0);
        HorizontalTouchScroll scroll = (HorizontalTouchScroll) activity.form.view.getChildAt(1);
        // The list control sits inside the horizontal scroll as its first child.
        TouchListView list = (TouchListView) scroll.getChildAt(0);

        // With a hard keyboard required, the edit control does not show the soft keyboard on
        // focus.
        assertFalse(edit.getShowSoftInputOnFocus());
        for (View view : new View[] { edit, list, scroll })
            {
            // Each control consumes the down and up touches, returning true, yet never becomes
            // pressed.
            assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
            assertFalse(view.isPressed());
            assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5)));
            }
        // The scroll also intercepts the down, so its children do not receive it.
        assertTrue(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
        }

    @Test
    public void touchingTheListSwitchesTheTouchTargetOffUntilUp() throws Exception
        {
        MainActivity activity = start(null);
        // In the shipped form the fourth child is the scroll holding the list.
        TouchListView list = (TouchListView) ((HorizontalTouchScroll) activity.form.view.getChildAt(3)).getChildAt(0);
        p target = (p) activity.touchController.touchTarget;

        // The touch controller's target is off while the list is touched and on again after the
        // up.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertFalse(target.enabled);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(target.enabled);
        }

    @Test
    public void borderSwitchDrawsItsBorderOnlyWhenAsked() throws Exception
        {
        MainActivity activity = start(null);
        BorderSwitch borderSwitch = (BorderSwitch) activity.form.view.getChildAt(1);
        // The shipped form turns the border on.
        assertTrue(borderSwitch.drawBorder);

        Bitmap withBorder = Bitmap.createBitmap(borderSwitch.getWidth(), borderSwitch.getHeight(), Bitmap.Config.ARGB_8888);
        borderSwitch.draw(new Canvas(withBorder));
        borderSwitch.drawBorder = false;
        Bitmap without = Bitmap.createBitmap(borderSwitch.getWidth(), borderSwitch.getHeight(), Bitmap.Config.ARGB_8888);
        borderSwitch.draw(new Canvas(without));

        int w = borderSwitch.getWidth() - 1;
        int h = borderSwitch.getHeight() - 1;
        // the left edge, beside the text: the border's black, or nothing
        assertEquals(0x000000, withBorder.getPixel(0, h / 2) & 0xFFFFFF);
        assertTrue(Color.alpha(withBorder.getPixel(0, h / 2)) > 0);
        assertEquals(Color.TRANSPARENT, without.getPixel(0, h / 2));
        }
    }
