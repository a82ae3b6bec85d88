/*
 * Turns one form's INI file into a live Android form: the [Form] settings go into fields, each
 * [Controls] key becomes a child view of a vertical LinearLayout, and each [Script] key becomes
 * one entry in three parallel lists, with its event name kept once in a shared event table. The
 * constructor does all parsing up front, so the lists are complete before runEvent reads them.
 * runEvent copies the lists into arrays, picks the event's index, and hands everything to a
 * ScriptRunner on a new worker thread. The numbered executeOp methods write one log line each,
 * with the opcode and the instruction text.
 */
package com.milerel.kclientlibv40;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import java.util.ArrayList;

/**
 * A form read from its INI file: its settings, its controls (one per key of [Controls]: type,
 * name, text and an optional border style) and its script (one instruction per key of [Script]:
 * event, opcode, type, text; an empty event is the opening script). The numbered instructions
 * (executeOpN) are a stand-in: their definitions are not part of this code, so each one only logs
 * its number and text and returns success.
 */
public class CMyFormDlg
    {
    /**
     * Log tag used by every executeOp method.
     */
    static final String TAG = "CMyFormDlg";

    public String formName;
    String projectName;
    int projectId;
    boolean requireHardKeyboard;
    boolean touchesDisabled;
    /**
     * Set to 0 here and not changed by any code in this class.
     */
    int typeIndex = 0;

    /**
     * Volatile, so a write on one thread is seen by reads on other threads without locking.
     */
    public volatile boolean closing = false;
    volatile boolean refreshPending = false;

    MainActivity activity;
    /**
     * Bound to the main looper in the constructor and shared by the ScriptRunner and ActionHandler
     * that runEvent builds.
     */
    Handler uiHandler;
    // the project's database, which script loops query
    DbConnection database;
    /**
     * Root of the form; its children follow the [Controls] key order and each is tagged with its
     * control name.
     */
    public LinearLayout view;

    // the script: its instructions, their opcodes and the event each one belongs to
    ArrayList<Instruction> instructions = new ArrayList<Instruction>();
    ArrayList<Integer> opcodes = new ArrayList<Integer>();
    /**
     * Each entry indexes into events, so events.get(eventIndexes.get(i)) is the event of
     * instruction i.
     */
    ArrayList<Integer> eventIndexes = new ArrayList<Integer>();
    /**
     * Event names in order of first appearance, each once. For script events "", "Click", "",
     * "Load" this holds ["", "Click", "Load"] and eventIndexes holds [0, 1, 0, 2].
     */
    ArrayList<String> events = new ArrayList<String>();

    /**
     * All parsing happens here, so the form is fully built when the constructor returns; path
     * names the INI file.
     */
    public CMyFormDlg(MainActivity activity, String path)
        {
        this.activity = activity;
        uiHandler = new Handler(activity.getMainLooper());

        IniFile ini = new IniFile();
        ini.setFilePath(path);

        formName = ini.readValue("Form", "name", "");
        projectName = ini.readValue("Form", "project", "");
        // StringToInt yields 0 for a missing or non-numeric value, so a bad projectId reads as 0.
        projectId = CUtil.StringToInt(ini.readValue("Form", "projectId", "0"));
        // Only the exact text "1" turns these flags on; "true" or "yes" leave them off.
        requireHardKeyboard = ini.readValue("Form", "requireHardKeyboard", "0").equals("1");
        touchesDisabled = ini.readValue("Form", "touchesDisabled", "0").equals("1");
        // DbConnection only stores the path here; no file is opened until its connect is called.
        database = new DbConnection(CDadosCarregados.dataDirectory + "/" + projectName + ".db");

        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // Keys are read as 1, 2, 3 and so on until the first missing one, so with keys 1, 2 and 4
        // only two controls are built.
        for (int i = 1; ; i++)
            {
            String control = ini.readValue("Controls", CUtil.intToString(i), null);
            if (control == null)
                break;

            // The limit of 4 keeps any later commas in the last field, and field() turns absent
            // fields into "": "edit,Name,Hi" gives border "", which means no border.
            String[] parts = control.split(",", 4);
            addControl(field(parts, 0), field(parts, 1), field(parts, 2), field(parts, 3));
            }

        // Added before any script line, so the opening script is always event index 0 even when no
        // line uses an empty event.
        events.add("");
        for (int i = 1; ; i++)
            {
            String line = ini.readValue("Script", CUtil.intToString(i), null);
            if (line == null)
                break;

            // With the limit of 4 the text may hold commas: "Click,7,0,a,b" gives event "Click",
            // opcode 7, type 0 and text "a,b".
            String[] parts = line.split(",", 4);
            // The name is added only on first sight, which keeps each event name once in the list.
            if (!events.contains(field(parts, 0)))
                events.add(field(parts, 0));

            Instruction instr = new Instruction();
            // Type and opcode go through StringToInt, so a non-numeric value becomes 0 rather than
            // throwing.
            instr.type = CUtil.StringToInt(field(parts, 2));
            instr.text = field(parts, 3);
            instructions.add(instr);
            opcodes.add(CUtil.StringToInt(field(parts, 1)));
            // The event was ensured in the list just above, so indexOf finds it and never returns
            // -1.
            eventIndexes.add(events.indexOf(field(parts, 0)));
            }

        return;
        }

    /**
     * Trims a present field and returns "" for a missing one, so short lines never throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String field(String[] parts, int index)
        {
        return(index < parts.length ? parts[index].trim() : "");
        }

    /**
     * Builds one control from its four fields and appends it to view; an unrecognised type returns
     * early, so nothing is added or tagged. Only "STANDARD", in any letter case, gives a border;
     * any other value gives NONE.
     */
    private void addControl(String type, String name, String text, String border)
        {
        View control;
        ControlStyle.BorderType borderStyle = border.equalsIgnoreCase("STANDARD") ? ControlStyle.BorderType.STANDARD : ControlStyle.BorderType.NONE;

        if (type.equalsIgnoreCase("edit"))
            {
            // This edit control is the only one here built with the form itself rather than with a
            // config or FormContext.
            FormEditText edit = new FormEditText(this, activity);
            edit.setText(text);
            control = edit;
            }
        else if (type.equalsIgnoreCase("switch"))
            {
            BorderSwitch borderSwitch = new BorderSwitch(activity);
            borderSwitch.setText(text);
            // The switch keeps the border as a plain flag rather than the enum.
            borderSwitch.drawBorder = borderStyle == ControlStyle.BorderType.STANDARD;
            control = borderSwitch;
            }
        else if (type.equalsIgnoreCase("ink"))
            {
            // Ink controls report down, move and up touches, and they get a fixed height of 200
            // pixels across the full width.
            BarcodeConfig config = new BarcodeConfig();
            config.form = this;
            config.controlName = name;
            config.borderStyle = borderStyle;
            config.inkEnabled = true;
            config.reportTouchDown = true;
            config.reportTouchMove = true;
            config.reportTouchUp = true;
            control = new InkView(config, activity);
            control.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            }
        else if (type.equalsIgnoreCase("list"))
            {
            // The list and its scroll share one FormContext that points back at this form and the
            // activity.
            FormContext host = new FormContext();
            host.form = this;
            host.owner = activity;
            TouchListView list = new TouchListView(host, activity);
            // Items are the text split on "|": "a|b|c" gives three rows. Trailing empty items are
            // dropped by String.split, and empty text gives one empty row.
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, text.split("\\|")));
            HorizontalTouchScroll scroll = new HorizontalTouchScroll(host, activity);
            scroll.addView(list);
            // The scroll wrapper, not the list, is what gets tagged and added to the form.
            control = scroll;
            }
        else if (type.equalsIgnoreCase("ean13"))
            {
            // 95 modules of 2 pixels inside a padding of 10
            Bitmap bitmap = Bitmap.createBitmap(210, 100, Bitmap.Config.ARGB_8888);
            // A new ARGB_8888 bitmap starts fully transparent, so it is painted white before the
            // bars go on; its width is 95 × 2 = 190 plus 10 on each side, which gives 210.
            bitmap.eraseColor(Color.WHITE);
            EanBarcodeDrawer drawer = new EanBarcodeDrawer();
            drawer.canvas = new Canvas(bitmap);
            drawer.configure(text, 2, 3, 5, null, new BarcodeStyle(), 0, 0, 210, 100, 10, 5, 0);
            // The canvas wraps the bitmap, so once this returns the bitmap already holds the
            // barcode that the ImageView will show.
            drawer.drawBarcode();
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);
            control = image;
            }
        else
            return;

        // The tag lets other code find this control by name, for example with findViewWithTag.
        control.setTag(name);
        view.addView(control);

        return;
        }

    /** Redraws the form's controls. */
    void refresh()
        {
        // Only direct children are invalidated; View.invalidate has to run on the UI thread.
        for (int i = 0; i < view.getChildCount(); i++)
            view.getChildAt(i).invalidate();

        return;
        }

    /**
     * Runs the instructions tagged with the event on a worker thread in manual mode, with V1 = data
     * and V2 = extra. Returns the thread, or null when the script has no such event.
     */
    public Thread runEvent(String eventName, String data, String extra)
        {
        // An empty name selects index 0, the opening script; an unknown name returns null and no
        // thread is started.
        int filter = events.indexOf(eventName);
        if (filter < 0)
            return(null);

        // Copies the lists into arrays, so the runner receives the whole script along with filter
        // and with indexMap, which pairs each instruction with its event index.
        int[] codes = new int[opcodes.size()];
        int[] indexMap = new int[opcodes.size()];
        for (int i = 0; i < codes.length; i++)
            {
            codes[i] = opcodes.get(i);
            indexMap[i] = eventIndexes.get(i);
            }

        final ScriptRunner runner = new ScriptRunner(new ActionHandler(uiHandler, this), this, uiHandler, codes.length,
                instructions.toArray(new Instruction[0]), codes, 0, filter, indexMap, null, null);
        // These slots are set before thread.start(), and Thread.start guarantees that the worker
        // sees writes made before it.
        runner.vars.m_variaveis[0] = data;
        runner.vars.m_variaveis[1] = extra;

        // Each call starts its own thread, so two calls run two scripts at the same time; a caller
        // that needs to wait can join the returned thread.
        Thread thread = new Thread(new Task()
            {
            @Override
            public void run()
                {
                runner.execute(true);
                }
            });
        thread.start();

        return(thread);
        }

    // The numbered instructions: a stand-in that logs each one.
    void executeOp2(int type) { Log.i(TAG, "2 " + type); }
    void executeOp6(Instruction instr) { Log.i(TAG, "6 " + instr.text); }
    void executeOp7(Instruction instr) { Log.i(TAG, "7 " + instr.text); }
    void executeOp8(Instruction instr) { Log.i(TAG, "8 " + instr.text); }
    void executeOp9(Instruction instr) { Log.i(TAG, "9 " + instr.text); }
    void executeOp10(Instruction instr) { Log.i(TAG, "10 " + instr.text); }
    void executeOp11(Instruction instr) { Log.i(TAG, "11 " + instr.text); }
    void executeOp12(Instruction instr) { Log.i(TAG, "12 " + instr.text); }
    void executeOp13(Instruction instr) { Log.i(TAG, "13 " + instr.text); }
    void executeOp14(Instruction instr) { Log.i(TAG, "14 " + instr.text); }
    void executeOp15(Instruction instr) { Log.i(TAG, "15 " + instr.text); }
    /**
     * The flags argument is accepted but not used in the body.
     */
    void executeOp34(Instruction instr, int flags) { Log.i(TAG, "34 " + instr.text); }
    void executeOp39(Instruction instr) { Log.i(TAG, "39 " + instr.text); }
    void executeOp44(Instruction instr) { Log.i(TAG, "44 " + instr.text); }
    void executeOp48(Instruction instr) { Log.i(TAG, "48 " + instr.text); }
    void executeOp94(Instruction instr) { Log.i(TAG, "94 " + instr.text); }
    void executeOp101(Instruction instr) { Log.i(TAG, "101 " + instr.text); }
    void executeOp103(Instruction instr) { Log.i(TAG, "103 " + instr.text); }
    /**
     * Returns 0 on every call, whatever the value of firstTry.
     */
    int executeOp128(Instruction instr, boolean firstTry) { Log.i(TAG, "128 " + instr.text); return(0); }
    void executeOp135(Instruction instr) { Log.i(TAG, "135 " + instr.text); }
    void executeOp158(Instruction instr) { Log.i(TAG, "158 " + instr.text); }
    void executeOp170(Instruction instr) { Log.i(TAG, "170 " + instr.text); }
    void executeOp177(Instruction instr) { Log.i(TAG, "177 " + instr.text); }
    void executeOp178(Instruction instr) { Log.i(TAG, "178 " + instr.text); }
    void executeOp179(Instruction instr) { Log.i(TAG, "179 " + instr.text); }
    void executeOp180(Instruction instr) { Log.i(TAG, "180 " + instr.text); }
    void executeOp181(Instruction instr) { Log.i(TAG, "181 " + instr.text); }
    void executeOp214(Instruction instr) { Log.i(TAG, "214 " + instr.text); }
    void executeOp215(Instruction instr) { Log.i(TAG, "215 " + instr.text); }
    void executeOp216(Instruction instr) { Log.i(TAG, "216 " + instr.text); }
    void executeOp217(Instruction instr) { Log.i(TAG, "217 " + instr.text); }
    void executeOp218(Instruction instr) { Log.i(TAG, "218 " + instr.text); }
    void executeOp219(Instruction instr) { Log.i(TAG, "219 " + instr.text); }
    void executeOp224(Instruction instr) { Log.i(TAG, "224 " + instr.text); }
    void executeOp228(Instruction instr) { Log.i(TAG, "228 " + instr.text); }
    void executeOp229(Instruction instr) { Log.i(TAG, "229 " + instr.text); }
    void executeOp230(Instruction instr) { Log.i(TAG, "230 " + instr.text); }
    void executeOp231(Instruction instr) { Log.i(TAG, "231 " + instr.text); }
    void executeOp232(Instruction instr) { Log.i(TAG, "232 " + instr.text); }
    void executeOp237(Instruction instr) { Log.i(TAG, "237 " + instr.text); }
    void executeOp251(Instruction instr) { Log.i(TAG, "251 " + instr.text); }
    void executeOp252(Instruction instr) { Log.i(TAG, "252 " + instr.text); }
    void executeOp257(Instruction instr) { Log.i(TAG, "257 " + instr.text); }
    /**
     * As with executeOp34, flags is not read.
     */
    void executeOp293(Instruction instr, int flags) { Log.i(TAG, "293 " + instr.text); }
    void executeOp309(Instruction instr) { Log.i(TAG, "309 " + instr.text); }
    void executeOp334(Instruction instr) { Log.i(TAG, "334 " + instr.text); }
    void executeOp358(Instruction instr) { Log.i(TAG, "358 " + instr.text); }
    void executeOp360(Instruction instr) { Log.i(TAG, "360 " + instr.text); }
    void executeOp361(Instruction instr) { Log.i(TAG, "361 " + instr.text); }
    void executeOp362(Instruction instr) { Log.i(TAG, "362 " + instr.text); }
    void executeOp363(Instruction instr) { Log.i(TAG, "363 " + instr.text); }
    void executeOp365(Instruction instr) { Log.i(TAG, "365 " + instr.text); }
    void executeOp370(Instruction instr) { Log.i(TAG, "370 " + instr.text); }
    void executeOp373(Instruction instr) { Log.i(TAG, "373 " + instr.text); }
    void executeOp374(Instruction instr) { Log.i(TAG, "374 " + instr.text); }
    void executeOp375(Instruction instr) { Log.i(TAG, "375 " + instr.text); }
    void executeOp377(Instruction instr) { Log.i(TAG, "377 " + instr.text); }
    void executeOp378(Instruction instr) { Log.i(TAG, "378 " + instr.text); }
    void executeOp379(Instruction instr) { Log.i(TAG, "379 " + instr.text); }
    void executeOp380(Instruction instr) { Log.i(TAG, "380 " + instr.text); }
    void executeOp381(Instruction instr) { Log.i(TAG, "381 " + instr.text); }
    void executeOp390(Instruction instr) { Log.i(TAG, "390 " + instr.text); }
    void executeOp392(Instruction instr) { Log.i(TAG, "392 " + instr.text); }
    void executeOp393(Instruction instr) { Log.i(TAG, "393 " + instr.text); }
    void executeOp394(Instruction instr) { Log.i(TAG, "394 " + instr.text); }
    void executeOp395(Instruction instr) { Log.i(TAG, "395 " + instr.text); }
    void executeOp396(Instruction instr) { Log.i(TAG, "396 " + instr.text); }
    /**
     * Neither this method nor executeOp403 reads its flags.
     */
    void executeOp402(Instruction instr, int flags) { Log.i(TAG, "402 " + instr.text); }
    void executeOp403(Instruction instr, int flags) { Log.i(TAG, "403 " + instr.text); }
    void executeOp409(Instruction instr) { Log.i(TAG, "409 " + instr.text); }
    void executeOp411(Instruction instr) { Log.i(TAG, "411 " + instr.text); }
    void executeOp412(Instruction instr) { Log.i(TAG, "412 " + instr.text); }
    void executeOp413(Instruction instr) { Log.i(TAG, "413 " + instr.text); }
    void executeOp414(Instruction instr) { Log.i(TAG, "414 " + instr.text); }
    void executeOp415(Instruction instr) { Log.i(TAG, "415 " + instr.text); }
    void executeOp422(Instruction instr) { Log.i(TAG, "422 " + instr.text); }
    void executeOp424(Instruction instr) { Log.i(TAG, "424 " + instr.text); }
    void executeOp425(Instruction instr) { Log.i(TAG, "425 " + instr.text); }
    void executeOp426(Instruction instr) { Log.i(TAG, "426 " + instr.text); }
    void executeOp427(Instruction instr) { Log.i(TAG, "427 " + instr.text); }
    void executeOp428(Instruction instr) { Log.i(TAG, "428 " + instr.text); }
    void executeOp431(Instruction instr) { Log.i(TAG, "431 " + instr.text); }
    void executeOp432(Instruction instr) { Log.i(TAG, "432 " + instr.text); }
    void executeOp469(Instruction instr) { Log.i(TAG, "469 " + instr.text); }
    void executeOp470(Instruction instr) { Log.i(TAG, "470 " + instr.text); }
    void executeOp471(Instruction instr) { Log.i(TAG, "471 " + instr.text); }
    void executeOp472(Instruction instr) { Log.i(TAG, "472 " + instr.text); }
    void executeOp474(Instruction instr) { Log.i(TAG, "474 " + instr.text); }
    void executeOp475(Instruction instr) { Log.i(TAG, "475 " + instr.text); }
    void executeOp476(Instruction instr) { Log.i(TAG, "476 " + instr.text); }
    void executeOp477(Instruction instr) { Log.i(TAG, "477 " + instr.text); }
    void executeOp478(Instruction instr) { Log.i(TAG, "478 " + instr.text); }
    void executeOp494(Instruction instr) { Log.i(TAG, "494 " + instr.text); }
    void executeOp496(Instruction instr) { Log.i(TAG, "496 " + instr.text); }
    void executeOp497(Instruction instr) { Log.i(TAG, "497 " + instr.text); }
    void executeOp498(Instruction instr) { Log.i(TAG, "498 " + instr.text); }
    void executeOp499(Instruction instr) { Log.i(TAG, "499 " + instr.text); }
    void executeOp500(Instruction instr) { Log.i(TAG, "500 " + instr.text); }
    void executeOp523(Instruction instr) { Log.i(TAG, "523 " + instr.text); }
    void executeOp525(Instruction instr) { Log.i(TAG, "525 " + instr.text); }
    void executeOp526(Instruction instr) { Log.i(TAG, "526 " + instr.text); }
    void executeOp527(Instruction instr) { Log.i(TAG, "527 " + instr.text); }
    void executeOp528(Instruction instr) { Log.i(TAG, "528 " + instr.text); }
    void executeOp529(Instruction instr) { Log.i(TAG, "529 " + instr.text); }
    void executeOp530(Instruction instr) { Log.i(TAG, "530 " + instr.text); }
    void executeOp531(Instruction instr) { Log.i(TAG, "531 " + instr.text); }
    void executeOp532(Instruction instr) { Log.i(TAG, "532 " + instr.text); }
    void executeOp537(Instruction instr) { Log.i(TAG, "537 " + instr.text); }
    void executeOp538(Instruction instr) { Log.i(TAG, "538 " + instr.text); }
    void executeOp539(Instruction instr) { Log.i(TAG, "539 " + instr.text); }
    void executeOp540(Instruction instr) { Log.i(TAG, "540 " + instr.text); }
    void executeOp541(Instruction instr) { Log.i(TAG, "541 " + instr.text); }
    void executeOp542(Instruction instr) { Log.i(TAG, "542 " + instr.text); }
    void executeOp543(Instruction instr) { Log.i(TAG, "543 " + instr.text); }
    void executeOp544(Instruction instr) { Log.i(TAG, "544 " + instr.text); }
    void executeOp545(Instruction instr) { Log.i(TAG, "545 " + instr.text); }
    void executeOp548(Instruction instr) { Log.i(TAG, "548 " + instr.text); }
    void executeOp549(Instruction instr) { Log.i(TAG, "549 " + instr.text); }
    void executeOp550(Instruction instr) { Log.i(TAG, "550 " + instr.text); }
    void executeOp551(Instruction instr) { Log.i(TAG, "551 " + instr.text); }
    void executeOp552(Instruction instr) { Log.i(TAG, "552 " + instr.text); }
    void executeOp553(Instruction instr) { Log.i(TAG, "553 " + instr.text); }
    void executeOp554(Instruction instr) { Log.i(TAG, "554 " + instr.text); }
    void executeOp555(Instruction instr) { Log.i(TAG, "555 " + instr.text); }
    void executeOp556(Instruction instr) { Log.i(TAG, "556 " + instr.text); }
    void executeOp557(Instruction instr) { Log.i(TAG, "557 " + instr.text); }
    void executeOp559(Instruction instr) { Log.i(TAG, "559 " + instr.text); }
    void executeOp577(Instruction instr) { Log.i(TAG, "577 " + instr.text); }
    void executeOp578(Instruction instr) { Log.i(TAG, "578 " + instr.text); }
    void executeOp579(Instruction instr) { Log.i(TAG, "579 " + instr.text); }
    void executeOp580(Instruction instr) { Log.i(TAG, "580 " + instr.text); }
    void executeOp581(Instruction instr) { Log.i(TAG, "581 " + instr.text); }
    void executeOp583(Instruction instr) { Log.i(TAG, "583 " + instr.text); }
    void executeOp584(Instruction instr) { Log.i(TAG, "584 " + instr.text); }
    void executeOp585(Instruction instr) { Log.i(TAG, "585 " + instr.text); }
    void executeOp586(Instruction instr) { Log.i(TAG, "586 " + instr.text); }
    void executeOp587(Instruction instr) { Log.i(TAG, "587 " + instr.text); }
    void executeOp588(Instruction instr) { Log.i(TAG, "588 " + instr.text); }
    void executeOp590(Instruction instr) { Log.i(TAG, "590 " + instr.text); }
    void executeOp591(Instruction instr) { Log.i(TAG, "591 " + instr.text); }
    void executeOp592(Instruction instr) { Log.i(TAG, "592 " + instr.text); }
    void executeOp593(Instruction instr) { Log.i(TAG, "593 " + instr.text); }
    void executeOp594(Instruction instr) { Log.i(TAG, "594 " + instr.text); }
    void executeOp602(Instruction instr) { Log.i(TAG, "602 " + instr.text); }
    /**
     * These static variants use no form state, so they can be called without a CMyFormDlg
     * instance.
     */
    static void executeOp359(Instruction instr) { Log.i(TAG, "359 " + instr.text); }
    static void executeOp376(Instruction instr) { Log.i(TAG, "376 " + instr.text); }
    static void executeOp391(Instruction instr) { Log.i(TAG, "391 " + instr.text); }
    static void executeOp410(Instruction instr) { Log.i(TAG, "410 " + instr.text); }
    static void executeOp423(Instruction instr) { Log.i(TAG, "423 " + instr.text); }
    static void executeOp473(Instruction instr) { Log.i(TAG, "473 " + instr.text); }
    static void executeOp495(Instruction instr) { Log.i(TAG, "495 " + instr.text); }
    static void executeOp524(Instruction instr) { Log.i(TAG, "524 " + instr.text); }
    static void executeOp582(Instruction instr) { Log.i(TAG, "582 " + instr.text); }
    static void executeOp589(Instruction instr) { Log.i(TAG, "589 " + instr.text); }
    }
