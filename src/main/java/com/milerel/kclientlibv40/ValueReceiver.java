package com.milerel.kclientlibv40;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

// Receives a "value" extra and either hands it to a waiting caller
// or forwards it for processing.
public class ValueReceiver extends BroadcastReceiver
{
    private Context context = null;
    private boolean registered = false;
    public String serverAddress = "";
    public String sessionId = "";
    public String userName = "";

    private boolean waitingForResponse = false; // are we expecting a response?
    private Object lock = null;
    private AtomicBoolean responseReady = null;
    private String responseValue = "";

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
                CDadosCarregados.instance.processValue(serverAddress, msg, sessionId, "0");
            }
        }
    }
}
