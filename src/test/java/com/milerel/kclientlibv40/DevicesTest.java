/*
 * Exercises the app's barcode scanner and location tracker under Robolectric. Most scanner tests
 * start MainActivity on a small written form file, take its scanner by reflection and feed reads
 * through onRead, then check the script's logged events, the variables an event ran with and the
 * codes and texts that scan and the key and symbology calls return. Blocking calls such as scan
 * and waitForLocation run on a worker thread, which worker hands back once that thread sits in a
 * timed wait. Meanwhile idleUntil keeps the main looper turning so posted work and simulated fixes
 * are delivered. MessagesTest reuses the static helpers.
 */
package com.milerel.kclientlibv40;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.datalogic.decode.BarcodeID;
import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.Symbology;
import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The barcode scanner (Datalogic stand-in behind it) and the location tracker, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest
    {
    /**
     * Each script line holds an event name (empty for the form's opening), 20 and a message; the
     * tests look for "20 opened", "20 scanned" and "20 valued" in the ActionHandler log, so the
     * second and fourth fields make up the logged text.
     */
    static final String FORM = "[Form]\nname=Main\nproject=Demo\nprojectId=1\n\n[Script]\n1=,20,0,opened\n2=SCAN,20,0,scanned\n3=VALUE,20,0,valued\n";

    /** Starts the app on a form file whose script logs its opening and its SCAN and VALUE events. */
    static ActivityController<MainActivity> startApp() throws Exception
        {
        // The form goes into the application's files directory as form.ini before the activity is
        // built, so MainActivity loads it in place of its shipped form.
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.ini")))
            {
            w.write(FORM);
            }
        // setup() drives the activity through create, start and resume, but the opening script's
        // entry need not be logged by then, so the helper waits for it before returning the
        // controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> logged("20 opened"));
        return controller;
        }

    static boolean logged(String msg)
        {
        // Whole messages are compared exactly, and only entries under the ActionHandler tag count.
        return ShadowLog.getLogsForTag("ActionHandler").stream().anyMatch(item -> item.msg.equals(msg));
        }

    /** The variables the instruction with this text last ran with. */
    static TempVars varsOf(CMyFormDlg form, String text)
        {
        // Returns the TempVars of the first instruction, in list order, whose text matches; null
        // when no instruction has that text.
        for (Instruction instr : form.instructions)
            if (instr.text.equals(text))
                return instr.vars;
        return null;
        }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
        {
        // The 10 s bound keeps a condition that never comes true from hanging the test, and the
        // assertion after the loop turns that case into a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            {
            // Idling the main looper delivers messages posted from worker threads and location
            // updates registered on that looper; the 5 ms sleep lets those threads progress
            // between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            }
        assertTrue(done.getAsBoolean());
        }

    /** Starts the work on a thread and returns once it blocks in a timed wait. */
    static Thread worker(Runnable work) throws InterruptedException
        {
        // Returning only once the thread is in TIMED_WAITING lets the test press or fire things
        // while the blocking call is already waiting; after 10 s it returns anyway, without
        // asserting.
        Thread t = new Thread(work);
        t.start();
        long end = System.currentTimeMillis() + 10000;
        while (t.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end)
            Thread.sleep(1);
        return t;
        }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception
        {
        // getDeclaredField sees only fields declared by the object's own runtime class, not
        // inherited ones, and setAccessible lets private fields such as MainActivity's scanner be
        // read; the unchecked cast means a wrong T fails only where the value is used.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
        }

    @Test
    public void unsolicitedReadRaisesTheTargetFormsEvent() throws Exception
        {
        MainActivity activity = startApp().get();
        BarcodeScanner scanner = field(activity, "scanner");
        // With no scan waiting, the read goes to the current form as its SCAN event, which the
        // script logs as "20 scanned".
        scanner.onRead(new DecodeResult("4006381333931", BarcodeID.EAN13_ISBN));
        idleUntil(() -> logged("20 scanned"));
        TempVars vars = varsOf(activity.form, "scanned");
        // V1 holds the barcode text and V2 the code the test expects for an EAN-13 ISBN read,
        // "60".
        assertEquals("4006381333931", vars.m_variaveis[0]);
        assertEquals("60", vars.m_variaveis[1]);
        }

    @Test
    public void scanWaitsForTheTriggeredReadOrTimesOut() throws Exception
        {
        BarcodeScanner scanner = field(startApp().get(), "scanner");
        SmsResult text = new SmsResult();
        IntResult code = new IntResult(0);
        int[] rc = new int[1];
        // scan blocks until a read or its 10 s timeout, so it runs on a worker and stores its
        // return code in rc for the main thread.
        Thread t = worker(() -> rc[0] = scanner.scan(10000, true, text, code));
        // While scan waits, the manager's trigger is held pressed.
        assertTrue((Boolean) field(scanner.manager, "triggerPressed"));
        // onRead hands this read to the waiting scan rather than to the form.
        scanner.onRead(new DecodeResult("ABC-1", BarcodeID.CODE128));
        t.join(10000);
        assertFalse(t.isAlive());
        // 0 means a read arrived; text gets the barcode, code gets 23 for this Code 128 read, and
        // the trigger is released afterwards.
        assertEquals(0, rc[0]);
        assertEquals("ABC-1", text.text);
        assertEquals(23, code.value);
        assertFalse((Boolean) field(scanner.manager, "triggerPressed"));

        // no read: -903, the trigger released again
        assertEquals(-903, scanner.scan(50, true, text, code));
        // With a 50 ms timeout and no read, scan returns -903 and sets errorMessage, and the
        // trigger is still released.
        assertEquals("Timeout waiting for scan!", scanner.errorMessage);
        assertFalse((Boolean) field(scanner.manager, "triggerPressed"));

        // a device that reads as soon as the trigger is pressed: the read goes to this scan at once
        scanner.manager = new BarcodeManager()
            {
            @Override
            public void pressTrigger()
                {
                // pressTrigger delivers the read synchronously, before scan begins to wait, so
                // this case checks that scan still takes a read arriving during the press.
                scanner.onRead(new DecodeResult("ABC-2", BarcodeID.CODE128));
                }
            };
        long start = System.currentTimeMillis();
        assertEquals(0, scanner.scan(10000, true, text, code));
        // Finishing well under the 10 s timeout shows scan took the early read instead of waiting
        // it out.
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals("ABC-2", text.text);
        }

    @Test
    public void keysAreDisabledWhileOpenAndEnabledAgainOnClose() throws Exception
        {
        ActivityController<MainActivity> controller = startApp();
        BarcodeScanner scanner = field(controller.get(), "scanner");
        // The set is the keyboard manager's own, held by reference, so later assertions see every
        // change the scanner makes to it.
        Set<Integer> disabled = field(scanner.keyboardManager, "disabledKeys");
        Set<Integer> scanKeys = new HashSet<>(Arrays.asList(288, 315, 310, 314, 311));
        // Right after start the scanner holds these five key codes disabled and the soft spot off.
        assertEquals(scanKeys, disabled);
        assertFalse(scanner.softSpot.isEnabled());

        // setKeysEnabled(true) returns 0, empties the disabled set and turns the soft spot on;
        // false restores both.
        assertEquals(0, scanner.setKeysEnabled(true));
        assertTrue(disabled.isEmpty());
        assertTrue(scanner.softSpot.isEnabled());
        assertEquals(0, scanner.setKeysEnabled(false));
        assertEquals(scanKeys, disabled);
        assertFalse(scanner.softSpot.isEnabled());

        // the app closes the scanner when it ends: keys back on, every call then -912
        controller.destroy();
        // After destroy the keys are enabled again and the manager is null.
        assertTrue(disabled.isEmpty());
        assertNull(scanner.manager);
        // With no manager, each of these four calls returns -912 and errorMessage reads "Not
        // connected to scanner!".
        assertEquals(-912, scanner.setKeysEnabled(false));
        assertEquals(-912, scanner.enableSymbologies(new int[] {1}, 1));
        assertEquals(-912, scanner.getEnabledSymbologies(new CodeIdArray(), new IntResult(0)));
        assertEquals(-912, scanner.scan(10, false, new SmsResult(), new IntResult(0)));
        assertEquals("Not connected to scanner!", scanner.errorMessage);
        }

    @Test
    public void onlyTheListedSymbologiesStayEnabled() throws Exception
        {
        BarcodeScanner scanner = field(startApp().get(), "scanner");
        // Enables codes 23, 1 and 13 and turns off the other symbologies that have a code.
        assertEquals(0, scanner.enableSymbologies(new int[] {23, 1, 13}, 3));
        CodeIdArray ids = new CodeIdArray();
        IntResult count = new IntResult(0);
        assertEquals(0, scanner.getEnabledSymbologies(ids, count));
        assertEquals(3, count.value);
        // The codes come back as 13, 23, 1, not in the order given, and only the first count
        // entries of ids.codes are compared, so the array may be longer.
        assertArrayEquals(new int[] {13, 23, 1}, Arrays.copyOf(ids.codes, 3));
        // symbologies without a code are left as they were
        assertTrue(scanner.manager.isSymbologyEnabled(Symbology.POSTAL_KIX));
        // QRCODE, not among the listed codes, ends disabled.
        assertFalse(scanner.manager.isSymbologyEnabled(Symbology.QRCODE));
        }

    static Location fix(double lat, double lon, long time)
        {
        // Only provider, latitude, longitude and fix time are set; callers add altitude, accuracy
        // or another provider where a case needs them.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
        }

    @Test
    public void waitForLocationGetsTheNextFixScaled() throws Exception
        {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationTracker tracker = new LocationTracker();
        // Registered on the main looper, so updates reach the tracker only while the test idles
        // that looper.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, tracker, Looper.getMainLooper());
        SmsResult[] r = { new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult() };
        // Before any fix, fillLocation returns 0 and leaves every result empty.
        assertEquals(0, tracker.fillLocation(r[0], r[1], r[2], r[3], r[4], r[5]));
        assertEquals("", r[0].value);

        // coordinateFactor is static and shared by every test, so the finally block always puts it
        // back to 1.
        CDadosCarregados.coordinateFactor = 10;
        try
            {
            int[] rc = new int[1];
            // There is no second tracker and the provider name is empty; the wait lasts up to 10
            // s.
            Thread t = worker(() -> rc[0] = tracker.waitForLocation(10000, r[0], r[1], r[2], r[3], r[4], r[5], null, ""));
            Location l = fix(-23.5, 46.25, System.currentTimeMillis());
            l.setAltitude(760.5);
            l.setAccuracy(4);
            shadowOf(lm).simulateLocation(l);
            idleUntil(() -> !t.isAlive());
            // The fix gives code 2; r[0] gets longitude and r[1] latitude, each times 10 with nine
            // decimals (46.25 to "462.500000000", -23.5 to "-235.000000000"), while altitude 760.5
            // and accuracy 4 are not scaled and r[3] and r[4] stay empty.
            assertEquals(2, rc[0]);
            assertEquals("462.500000000", r[0].value);
            assertEquals("-235.000000000", r[1].value);
            assertEquals("760.500000000", r[2].value);
            assertEquals("", r[3].value);
            assertEquals("", r[4].value);
            assertEquals("4.000000000", r[5].value);
            }
        finally
            {
            CDadosCarregados.coordinateFactor = 1;
            }
        }

    @Test
    public void aSecondListenersFixReturnsTwoThisTrackersOne() throws Exception
        {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationTracker gps = new LocationTracker();
        LocationTracker network = new LocationTracker();
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, network, Looper.getMainLooper());
        SmsResult[] r = { new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult() };
        int[] rc = new int[1];

        // Only gps waits, with network passed as its second tracker.
        Thread t = worker(() -> rc[0] = gps.waitForLocation(10000, r[0], r[1], r[2], r[3], r[4], r[5], network, ""));
        Location l = fix(1, 2, System.currentTimeMillis());
        // A network-provider fix reaches only the network tracker, yet gps's wait ends with code 2
        // and latitude 1; r[5] stays empty because this fix has no accuracy.
        l.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).simulateLocation(l);
        idleUntil(() -> !t.isAlive());
        assertEquals(2, rc[0]);
        assertEquals("1.000000000", r[1].value);
        assertEquals("", r[5].value);

        // A GPS fix that reaches the waiting tracker itself ends the wait with code 1.
        Thread t2 = worker(() -> rc[0] = gps.waitForLocation(10000, r[0], r[1], r[2], r[3], r[4], r[5], network, ""));
        shadowOf(lm).simulateLocation(fix(3, 4, System.currentTimeMillis()));
        idleUntil(() -> !t2.isAlive());
        assertEquals(1, rc[0]);
        assertEquals("3.000000000", r[1].value);
        }

    @Test
    public void withoutFixesOnlyARecentLastKnownOneEndsTheWait() throws Exception
        {
        startApp();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This tracker is never registered with the location manager, so no update reaches it;
        // only the named provider's last known fix can end its waits.
        LocationTracker tracker = new LocationTracker();
        SmsResult[] r = { new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult(), new SmsResult() };

        // a fix older than 40 s is not taken: the wait ends at its timeout
        shadowOf(lm).simulateLocation(fix(5, 6, System.currentTimeMillis() - 60000));
        long start = System.currentTimeMillis();
        // The 60 s old fix is not taken, so the 3 s wait times out with 0 and no values; the 6 s
        // bound checks it did not run far past its timeout.
        assertEquals(0, tracker.waitForLocation(3000, r[0], r[1], r[2], r[3], r[4], r[5], null, LocationManager.GPS_PROVIDER));
        assertTrue(System.currentTimeMillis() - start < 6000);
        assertEquals("", r[0].value);
        // A zero timeout likewise returns 0.
        assertEquals(0, tracker.waitForLocation(0, r[0], r[1], r[2], r[3], r[4], r[5], null, LocationManager.GPS_PROVIDER));

        // a recent one is, about two seconds in
        shadowOf(lm).simulateLocation(fix(7, 8, System.currentTimeMillis()));
        // A current last known fix ends the wait with code 2 and its latitude, 7.
        assertEquals(2, tracker.waitForLocation(10000, r[0], r[1], r[2], r[3], r[4], r[5], null, LocationManager.GPS_PROVIDER));
        assertEquals("7.000000000", r[1].value);
        }
    }
