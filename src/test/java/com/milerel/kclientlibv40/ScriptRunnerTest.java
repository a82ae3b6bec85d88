package com.milerel.kclientlibv40;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScriptRunnerTest
    {
    // the opening script, and the event Go (If/Else on V1) with an instruction of another event inside it
    static final String FORM = "[Form]\nname=Main\nproject=ScriptTest\nprojectId=7\n\n[Script]\n1=,20,0,opened\n"
            + "2=Go,31,0,V1 = 'yes'\n3=Go,20,0,chose yes\n4=Other,20,0,other event\n5=Go,25,0,\n6=Go,20,0,chose no\n7=Go,32,0,\n";

    CMyFormDlg form;

    @Before
    public void start() throws Exception
        {
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.ini").toPath(), FORM);
        // setup loads form.ini and runs the opening script, the instructions with no event name,
        // on a worker.
        form = Robolectric.buildActivity(MainActivity.class).setup().get().form;
        long deadline = System.currentTimeMillis() + 10000;
        while (!ran().contains("20 opened"))
            {
            assertTrue("opening script not run", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            }
        // Clears the log so each test sees only the instructions it ran.
        ShadowLog.clear();
        }

    @After
    public void resetSharedState()
        {
        // The shared state is static, so it is reset to keep one test's error out of the next.
        CDadosCarregados.useSharedState = false;
        CDadosCarregados.errorState = new ErrorState();
        }

    /** A runner on the form for the script given as opcode, text pairs; map, when given, tags each one with its event. */
    ScriptRunner script(int[] map, Object... code)
        {
        // code alternates an Integer opcode and its text; an odd last element is dropped.
        int n = code.length / 2;
        Instruction[] instructions = new Instruction[n];
        int[] opcodes = new int[n];
        for (int i = 0; i < n; i++)
            {
            opcodes[i] = (Integer) code[2 * i];
            instructions[i] = new Instruction();
            instructions[i].text = (String) code[2 * i + 1];
            }
        return(new ScriptRunner(new ActionHandler(form.uiHandler, form), form, form.uiHandler, n, instructions, opcodes, 0, 0, map, null, null));
        }

    /** The stand-in instructions that ran, in order. */
    static List<String> ran()
        {
        // Each message is an opcode, a space and the instruction's text, e.g. "20 opened".
        return(ShadowLog.getLogsForTag("ActionHandler").stream().map(l -> l.msg).collect(Collectors.toList()));
        }

    /** Runs the script in one pass on a worker, so that a loop that never ends fails the test. */
    static int run(ScriptRunner r) throws Exception
        {
        int[] result = new int[1];
        // execute gives 1 for a run that reaches its end, -1 for a failure or a stop by 74, and 0
        // when nothing passed the filter.
        Thread t = new Thread(() -> result[0] = r.execute(false));
        // A daemon, so a script that never ends does not keep the JVM alive after the assertion
        // fails.
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertFalse("script did not end", t.isAlive());
        return(result[0]);
        }

    /** Idles the main looper until the worker ends, answering each Yes/No question; returns the last question. */
    static AlertDialog finish(Thread t, boolean yes) throws Exception
        {
        // A dialog shown before this call counts as answered and is not clicked again.
        AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
        long deadline = System.currentTimeMillis() + 10000;
        while (t.isAlive())
            {
            assertTrue("script not finished", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != answered)
                {
                d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                answered = d;
                }
            t.join(10);
            }
        return(answered);
        }

    @Test
    public void anEventRunsItsOwnInstructionsOnAWorker() throws Exception
        {
        // the event's data is V1, so the Else branch runs; the other event's instruction is stepped over
        finish(form.runEvent("Go", "no", ""), false);
        // "no" is not "yes", so the Else runs; instruction 4 belongs to Other, though it sits
        // inside Go's If.
        assertEquals(Arrays.asList("20 chose no"), ran());
        }

    @Test
    public void ifElseIfElseRunsOneBranchNested() throws Exception
        {
        // 31 is If, 235 ElseIf, 25 Else, 32 End If; both the V1 = 2 branch and the outer Else hold
        // a nested If.
        Object[] code = { 31, "V1 = 1", 20, "one", 235, "V1 = 2", 31, "V2 > 5", 20, "two big", 25, "", 20, "two small", 32, "",
                235, "V1 = 3", 20, "three", 25, "", 31, "V1 = 9", 20, "nine", 25, "", 20, "not nine", 32, "", 32, "", 20, "end" };
        // Each case is V1, V2 and the branch expected; "4" reaches the outer Else and then the
        // inner Else, since V1 is not 9.
        String[][] cases = { { "1", "", "one" }, { "2", "10", "two big" }, { "2", "3", "two small" }, { "3", "", "three" }, { "4", "", "not nine" } };
        for (String[] c : cases)
            {
            ShadowLog.clear();
            ScriptRunner r = script(null, code);
            r.vars.m_variaveis[0] = c[0];
            r.vars.m_variaveis[1] = c[1];
            assertEquals(1, run(r));
            assertEquals(c[0] + "/" + c[1], Arrays.asList("20 " + c[2], "20 end"), ran());
            }
        }

    @Test
    public void conditionsReadNumbersTextAndVariables() throws Exception
        {
        // P1 belongs to the project: set through one run, seen by the next
        script(null).vars.variaveisProject[0] = "kept";
        // V7 holds '100D', which does not equal '100F'; P2 is empty, so it is false; quotes of
        // either kind enclose text.
        String[] conditions = { "V3", "V4", "V5", "'abc' = \"abc\"", "'a=b' = V6", "V7 = '100F'", "P1 = 'kept'", "P2" };
        Object[] code = new Object[conditions.length * 6];
        for (int i = 0; i < conditions.length; i++)
            System.arraycopy(new Object[] { 31, conditions[i], 20, conditions[i], 32, "" }, 0, code, 6 * i, 6);
        ScriptRunner r = script(null, code);
        String[] v = r.vars.m_variaveis;
        // Indexes start at 0: v[2] is V3. "0" is false, V4 left unset is false, and "x" is true.
        v[2] = "0";
        v[4] = "x";
        v[5] = "a=b";
        v[6] = "100D";
        run(r);
        assertEquals(Arrays.asList("20 V5", "20 'abc' = \"abc\"", "20 'a=b' = V6", "20 P1 = 'kept'"), ran());
        }

    @Test
    public void loopsOverRowsWithBreakContinueAndWhile() throws Exception
        {
        // The file is named after the form's project, ScriptTest, and lies in dataDirectory, where
        // the runner opens it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(CDadosCarregados.dataDirectory + "/ScriptTest.db", null);
        db.execSQL("create table items(n integer, name text)");
        for (int i = 1; i <= 5; i++)
            db.execSQL("insert into items values(?, ?)", new Object[] { i, "item" + i });
        db.close();

        // 70 loops over the rows, 71 ends it, 72 breaks, 73 continues, 75 and 76 bound a While,
        // and 368 runs its block only after a failed query.
        ScriptRunner r = script(null, 70, "select n from items where n > 9", 20, "no row", 71, "", 368, "", 20, "no error", 32, "",
                75, "V1 <> 4", 70, "select n, name from items order by n", 31, "V1 = 2", 73, "", 32, "",
                31, "V1 = 4", 72, "", 32, "", 20, "body", 71, "", 20, "pass", 76, "",
                70, "select n from missing", 20, "no table", 71, "", 368, "", 20, "on error", 32, "", 20, "end");
        assertEquals(1, run(r));
        // rows 1 and 3 reach the body (continue at 2, break at 4); the While then sees V1 = 4 and ends
        assertEquals(Arrays.asList("20 body", "20 body", "20 pass", "20 on error", "20 end"), ran());
        // Columns fill V1, V2 in order; row 4 was the last fetched, at the break.
        assertEquals("item4", r.vars.m_variaveis[1]);
        // The failed query leaves the count of the last query that ran, 5.
        assertEquals(5, r.recordCount.value);
        // the failed query is the run's error, which If-on-error saw
        assertEquals(1, r.errorState.code);
        assertTrue(r.errorState.message, r.errorState.message.contains("no such table"));
        }

    @Test
    public void errorsAndStopsEndTheRun() throws Exception
        {
        // 16 raises error 5 with its text; the run returns -1 and "b" never runs.
        ScriptRunner r = script(null, 20, "a", 16, "bad thing", 20, "b");
        assertEquals(-1, run(r));
        assertEquals(5, r.errorState.code);
        assertEquals("bad thing", r.errorState.message);
        // a stop inside open blocks unwinds them and fails the run; 38 stops it without failing
        assertEquals(-1, run(script(null, 70, "select 1", 31, "1", 74, "", 32, "", 71, "", 20, "after 74")));
        assertEquals(1, run(script(null, 20, "c", 38, "", 20, "after 38")));
        assertEquals(Arrays.asList("20 a", "20 c"), ran());
        // nothing passes the filter: the result stays 0
        assertEquals(0, run(script(new int[] { 1 }, 20, "filtered")));

        // a run's own error reaches the shared state only at a loop's end
        assertEquals(0, CDadosCarregados.errorState.code);
        run(script(null, 70, "select 1", 70, "select * from missing", 71, "", 71, ""));
        assertEquals(1, CDadosCarregados.errorState.code);
        // with shared state the run's error is the shared one
        CDadosCarregados.useSharedState = true;
        run(script(null, 16, "shared"));
        assertEquals(5, CDadosCarregados.errorState.code);
        assertEquals("shared", CDadosCarregados.errorState.message);
        }

    @Test
    public void manualModeAsksYesNoFromTheWorker() throws Exception
        {
        for (boolean yes : new boolean[] { true, false })
            {
            ShadowLog.clear();
            ScriptRunner r = script(null, 20, "first", 3, "before", 31, "YESNO(\"Go on?\")", 20, "yes", 25, "", 20, "no", 32, "", 20, "end");
            int[] result = new int[1];
            Thread t = new Thread(() -> result[0] = r.execute(true));
            t.start();
            // the UI pass waits for the main looper: nothing runs until it is idled
            long deadline = System.currentTimeMillis() + 10000;
            // WAITING means the worker is parked on the main looper before its first instruction.
            while (t.getState() != Thread.State.WAITING)
                {
                assertTrue("worker not waiting", System.currentTimeMillis() < deadline);
                t.join(1);
                }
            assertEquals(0, ran().size());
            AlertDialog question = finish(t, yes);
            assertEquals("Go on?", shadowOf(question).getMessage().toString());
            assertEquals(1, result[0]);
            assertEquals(Arrays.asList("20 first", "3 before", yes ? "20 yes" : "20 no", "20 end"), ran());
            }
        }
    }
