/*
 * Passes Bluetooth bond-state broadcasts on to registered listeners. When a device becomes bonded,
 * each handler's bluetoothDevicePaired() is called, and when its bond is removed, each handler's
 * bluetoothDeviceUnPaired() is called. Adapter state changes reach the same switch but are
 * ignored.
 */
package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class BTEventsReceiver extends BroadcastReceiver
{
    public interface BluetoothDeviceEventHandler
    {
        void bluetoothDevicePaired(BluetoothDevice device);
        void bluetoothDeviceUnPaired(BluetoothDevice device);
    }

    /**
     * The list is static, so a handler added through a() gets events from every receiver instance,
     * in the order the handlers were added.
     */
    private static ArrayList<BluetoothDeviceEventHandler> handlers = new ArrayList<BluetoothDeviceEventHandler>();

    static void a(BluetoothDeviceEventHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device;
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing bond-state extra gives -1, and BOND_BONDING matches neither branch, so
                // both cases produce no callback.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                if (state == BluetoothDevice.BOND_BONDED) {
                    for (BluetoothDeviceEventHandler item : handlers)
                        item.bluetoothDevicePaired(device);
                } else if (state == BluetoothDevice.BOND_NONE) {
                    for (BluetoothDeviceEventHandler item : handlers)
                        item.bluetoothDeviceUnPaired(device);
                }
                break;
        }
    }
}
