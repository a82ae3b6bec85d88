package com.milerel.kclientlibv40;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

// Receives a "value" extra and either hands it to a waiting caller
// or forwards it for processing.
public class ValueReceiver extends BroadcastReceiver
{
    public static final String ACTION = "com.milerel.kclientlibv40.VALUE";

    private Context context = null;
    private boolean registered = false;
    public String eventTarget = "";
    public String eventName = "";
    public String userName = "";

    private boolean waitingForResponse = false; // are we expecting a response?
    private Object lock = null;
    private AtomicBoolean responseReady = null;
    private String responseValue = "";

    // Attaches the receiver to a context and registers it for value broadcasts.
    public void register(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(this, new IntentFilter(ACTION));
        registered = true;
    }

    public void unregister() {
        if (registered) context.unregisterReceiver(this);
        registered = false;
        context = null;
    }

    // Waits up to timeout ms for one value; returns it, or null when none came.
    public String waitForValue(int timeout) {
        lock = new Object();
        responseReady = new AtomicBoolean(false);
        synchronized (lock) {
            waitingForResponse = true;
            try {
                lock.wait(timeout);
            } catch (InterruptedException e) {
            }
            waitingForResponse = false;
        }
        return responseReady.get() ? responseValue : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving before a context is attached are dropped.
        if (this.context == null) return;
        String msg = intent.getStringExtra("value");
        // Null or empty values are ignored in both modes.
        if (msg != null && msg.length() > 0) {
            if (waitingForResponse) {
                // The value is stored and the flag set before notify, so a waiter woken early or
                // late still finds both. This needs lock and responseReady to be non-null whenever
                // waitingForResponse is true.
                responseValue = msg; // save the response value
                responseReady.set(true);
                synchronized (lock) {
                    lock.notify();
                }
            } else {
                CDadosCarregados.instance.processValue(eventTarget, msg, eventName, "0");
            }
        }
    }
}
