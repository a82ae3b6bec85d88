package com.milerel.MSSSmartPhoneV50Demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.d.a.a.p;

import com.StarMicronics.jasura.StarDevice;
import com.milerel.kclientlibv40.BarcodeScanner;
import com.milerel.kclientlibv40.CDadosCarregados;
import com.milerel.kclientlibv40.CMyFormDlg;
import com.milerel.kclientlibv40.ReadCallback;
import com.milerel.kclientlibv40.TouchController;
import com.milerel.kclientlibv40.ValueReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Starts the runtime: opens the form file, shows the form and runs its opening script. */
public class MainActivity extends Activity
    {
    static final String FORM_FILE = "form.ini";

    // switches a touch target off while the form's lists are touched
    public TouchController touchController = null;

    public CMyFormDlg form;
    ValueReceiver valueReceiver;
    BarcodeScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        CDadosCarregados.mainActivity = this;
        CDadosCarregados.dataDirectory = getFilesDir().getPath();
        CDadosCarregados.instance = new CDadosCarregados();
        CDadosCarregados.scanReceiver = this;

        // the form file is copied from the assets on first start
        File file = new File(getFilesDir(), FORM_FILE);
        if (!file.exists())
            {
            try (InputStream in = getAssets().open(FORM_FILE); OutputStream out = new FileOutputStream(file))
                {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                }
            catch (Exception e)
                {
                throw new RuntimeException(e);
                }
            }

        form = new CMyFormDlg(this, file.getPath());
        setContentView(form.view);

        touchController = new TouchController();
        touchController.form = form;
        touchController.targetTypes = new int[] { 1 };
        touchController.touchTarget = new p();

        // unsolicited values, scans and Star reads raise the form's VALUE, SCAN and DATA events
        valueReceiver = new ValueReceiver();
        valueReceiver.eventTarget = form.formName;
        valueReceiver.eventName = "VALUE";
        valueReceiver.register(this);

        scanner = new BarcodeScanner();
        scanner.scanTarget = form.formName;
        scanner.scanEventName = "SCAN";
        scanner.open(this, new Handler(getMainLooper()));

        CDadosCarregados.dataEventTarget = form.formName;
        CDadosCarregados.dataEventName = "DATA";
        CDadosCarregados.starDevice = new StarDevice(new ReadCallback());

        form.runEvent("", "", "");

        return;
        }

    @Override
    protected void onDestroy()
        {
        form.closing = true;
        scanner.close();
        valueReceiver.unregister();

        super.onDestroy();

        return;
        }

    /** Raises an event on the open form, if it is the target. */
    public void raiseEvent(String target, String data, String eventName, String extra)
        {
        if (form != null && form.formName.equalsIgnoreCase(target))
            form.runEvent(eventName, data, extra);

        return;
        }

    /** An unsolicited scan: its text and barcode code go to the target form's event. */
    public void onScan(String target, String text, String eventName, String code)
        {
        raiseEvent(target, text, eventName, code);

        return;
        }
    }
