package com.milerel.kclientlibv40;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.StarMicronics.jasura.StarDevice;
import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadCallbackTest
    {
    static final String FORM = "[Form]\nname=Printer\nproject=Demo\n\n[Script]\n"
            + "1=DATA,31,0,V1 = 'OK'\n2=DATA,20,0,status ok\n3=DATA,32,0,\n";

    @Test
    public void readTextIsRaisedAsTheFormsEvent() throws Exception
        {
        // MainActivity reads form.ini from the files directory at setup; here event DATA is an If
        // on V1 around one logged instruction.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.ini").toPath(), FORM);
        Robolectric.buildActivity(MainActivity.class).setup();

        // the device made at start calls its callback when it has read
        CDadosCarregados.starDevice.receive("OK");

        // the event's instructions run on a worker thread; V1 = 'OK' lets the logging one run
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds and idles the main looper each pass, since the worker may
        // post to it.
        while (ShadowLog.getLogsForTag("ActionHandler").stream().noneMatch(l -> l.msg.equals("20 status ok")))
            {
            assertTrue("event not run", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            }
        }

    @Test
    public void wakesTheWaiterWithTheResult() throws Exception
        {
        // With mainActivity null, raising an event would throw, so a passing run shows nothing was
        // raised.
        CDadosCarregados.mainActivity = null;
        ReadCallback callback = new ReadCallback();
        CDadosCarregados.starDevice = new StarDevice(callback);

        // a() with a waiter leaves signaled true, and b() leaves it false even when it was preset
        // true.
        assertTrue(waitFor(callback, false, true));
        assertFalse(waitFor(callback, true, false));
        // while a waiter runs, the device is not read
        assertEquals("kept", CDadosCarregados.starDevice.readText());
        }

    /** Waits as the program would, with signaled preset; the device reads "kept" (a()) or fails (b()). */
    private static boolean waitFor(ReadCallback callback, boolean preset, boolean ready) throws Exception
        {
        boolean[] result = new boolean[1];
        Thread waiter = new Thread(() ->
            {
            synchronized (callback.lock)
                {
                // preset is what signaled held before the wait; the callback must overwrite it.
                callback.signaled = preset;
                callback.running = true;
                try
                    {
                    callback.lock.wait(20000);
                    }
                catch (InterruptedException e)
                    {
                    }
                callback.running = false;
                result[0] = callback.signaled;
                }
            });
        waiter.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (!callback.running)
            {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(1);
            }
        // the waiter holds the lock until it waits, so the notify cannot come too early
        if (ready)
            CDadosCarregados.starDevice.receive("kept");
        else
            callback.b();
        waiter.join(10000);
        assertFalse("waiter not woken", waiter.isAlive());
        return(result[0]);
        }

    @Test
    public void withoutAWaiterFailedReadsRaiseNothing() throws Exception
        {
        // mainActivity is null: raising an event would throw
        CDadosCarregados.mainActivity = null;
        ReadCallback callback = new ReadCallback();
        CDadosCarregados.starDevice = new StarDevice(callback);
        // The device has nothing read here, so a() finds no text; a null device is also passed
        // over.
        callback.a();
        CDadosCarregados.starDevice = null;
        callback.a();

        // b() without a waiter neither reads (the device is null) nor raises
        callback.signaled = true;
        callback.b();
        // b() with no waiter leaves signaled as it was.
        assertTrue(callback.signaled);
        }
    }
