/*
 * Covers SMS sending through ActionHandler.sendSms and the value broadcast receiver, reusing
 * DevicesTest's helpers. send runs sendSms on a thread and waits until the shadow SmsManager
 * records the message. It then checks that an SmsSentReceiver is registered, optionally fires the
 * sent PendingIntent with a result code, and checks the receiver is gone once sendSms returns. The
 * value tests broadcast ValueReceiver.ACTION intents, either to the running app, whose script then
 * logs its VALUE event, or to a receiver the test registers itself.
 */
package com.milerel.kclientlibv40;

import static com.milerel.kclientlibv40.DevicesTest.field;
import static com.milerel.kclientlibv40.DevicesTest.idleUntil;
import static com.milerel.kclientlibv40.DevicesTest.logged;
import static com.milerel.kclientlibv40.DevicesTest.startApp;
import static com.milerel.kclientlibv40.DevicesTest.worker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/** The SMS send and the value receiver, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest
    {
    static boolean registered(Class<?> type)
        {
        // Looks through the application's registered receivers for one of the given class or a
        // subclass.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (type.isInstance(w.broadcastReceiver))
                return true;
        return false;
        }

    /** Sends on a worker; once the send is recorded, fires its sent result (when given) and returns sendSms's code. */
    static int send(ActionHandler handler, String text, int timeout, SmsResult result, BooleanSupplier recorded, Runnable fire) throws Exception
        {
        int[] rc = new int[1];
        // sendSms blocks until the sent result or its timeout, so it runs off the main thread
        // while the test idles the looper.
        Thread t = new Thread(() -> rc[0] = handler.sendSms("5551234", text, timeout, result));
        t.start();
        // recorded tells when the send has reached SmsManager; before that there is no sent intent
        // to fire.
        idleUntil(recorded);
        // The sent receiver is registered only for the length of a send.
        assertTrue(registered(SmsSentReceiver.class));
        if (fire != null)
            fire.run();
        idleUntil(() -> !t.isAlive());
        assertFalse(registered(SmsSentReceiver.class));
        return rc[0];
        }

    /** The default SmsManager's shadow, cleared; Robolectric has no SMS service to name its subscription, so it gets one. */
    static ShadowSmsManager smsManager()
        {
        // Sets the private mSubId field directly, by reflection.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Clearing both records lets the recorded check see only this test's send.
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
        return sms;
        }

    @Test
    public void smsIsSentAndItsResultAwaited() throws Exception
        {
        MainActivity activity = startApp().get();
        ActionHandler handler = new ActionHandler(new Handler(Looper.getMainLooper()), activity.form);
        ShadowSmsManager sms = smsManager();
        SmsResult result = new SmsResult();
        // Firing RESULT_OK makes sendSms return 0 and leave errorMessage empty.
        assertEquals(0, send(handler, "Hello", 10000, result, () -> sms.getLastSentTextMessageParams() != null,
                () -> fire(sms.getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK)));
        assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello", sms.getLastSentTextMessageParams().getText());
        assertEquals("", result.errorMessage);
        }

    static void fire(android.app.PendingIntent sent, int code)
        {
        try
            {
            // PendingIntent.send declares a checked exception, wrapped here so the call fits a
            // Runnable.
            sent.send(code);
            }
        catch (Exception e)
            {
            throw new RuntimeException(e);
            }
        }

    @Test
    public void longSmsGoesInPartsAndFailuresAndTimeoutsAreReported() throws Exception
        {
        MainActivity activity = startApp().get();
        ActionHandler handler = new ActionHandler(new Handler(Looper.getMainLooper()), activity.form);
        ShadowSmsManager sms = smsManager();
        // 400 characters are too many for one SMS, so the text goes as a multipart message.
        String text = new String(new char[400]).replace('\0', 'x');
        SmsResult result = new SmsResult();
        // Firing RESULT_ERROR_NO_SERVICE on the first part's intent fails the send with -1 and "No
        // service.".
        assertEquals(-1, send(handler, text, 10000, result, () -> sms.getLastSentMultipartTextMessageParams() != null,
                () -> fire(sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0), SmsManager.RESULT_ERROR_NO_SERVICE)));
        // The parts, joined again, give back the whole text.
        assertEquals(text, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        assertEquals("No service.", result.errorMessage);

        // no result in time
        sms.clearLastSentTextMessageParams();
        // With no result fired, the 300 ms timeout gives -1 and the timeout message.
        assertEquals(-1, send(handler, "Hi", 300, result, () -> sms.getLastSentTextMessageParams() != null, null));
        assertEquals("Timeout waiting for the SMS to be sent!", result.errorMessage);
        }

    @Test
    public void unsolicitedValueRaisesTheTargetFormsEvent() throws Exception
        {
        MainActivity activity = startApp().get();
        // The running app's receiver takes the broadcast and raises the form's VALUE event.
        activity.sendBroadcast(new Intent(ValueReceiver.ACTION).putExtra("value", "42"));
        idleUntil(() -> logged("20 valued"));
        TempVars vars = DevicesTest.varsOf(activity.form, "valued");
        // V1 holds the value and V2 holds "0".
        assertEquals("42", vars.m_variaveis[0]);
        assertEquals("0", vars.m_variaveis[1]);
        }

    @Test
    public void waitForValueTakesOneValueOrTimesOut() throws Exception
        {
        ValueReceiver receiver = new ValueReceiver();
        // A receiver owned by the test, registered on the application.
        receiver.register(RuntimeEnvironment.getApplication());
        String[] value = new String[1];
        // waitForValue blocks on the worker until a value arrives or 10 s pass, and returns that
        // value.
        Thread t = worker(() -> value[0] = receiver.waitForValue(10000));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ValueReceiver.ACTION).putExtra("value", "7"));
        idleUntil(() -> !t.isAlive());
        assertEquals("7", value[0]);

        // an empty value does not end the wait
        value[0] = "none";
        Thread t2 = worker(() -> value[0] = receiver.waitForValue(300));
        // An empty value is ignored, so the 300 ms wait ends with null.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ValueReceiver.ACTION).putExtra("value", ""));
        idleUntil(() -> !t2.isAlive());
        assertNull(value[0]);

        assertTrue(registered(ValueReceiver.class));
        // unregister removes the receiver from the application.
        receiver.unregister();
        assertFalse(registered(ValueReceiver.class));
        }
    }
