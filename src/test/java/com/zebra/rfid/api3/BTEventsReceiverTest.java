/*
 * Sends bond-state and adapter-state broadcasts to a registered BTEventsReceiver. It checks that
 * only the bonded and none states reach the handler given to BTEventsReceiver.a, as paired and
 * unpaired. The handler appends one line per call to seen, so the list's order is the order of the
 * calls.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTEventsReceiverTest
    {
    @Test
    public void onlyBondedAndUnbondedReachTheHandlers()
        {
        List<String> seen = new ArrayList<>();
        BTEventsReceiver.a(new BTEventsReceiver.BluetoothDeviceEventHandler()
            {
            public void bluetoothDevicePaired(BluetoothDevice device) { seen.add("paired " + device.getAddress()); }
            public void bluetoothDeviceUnPaired(BluetoothDevice device) { seen.add("unpaired " + device.getAddress()); }
            });
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The filter takes both actions, so the adapter broadcast is delivered to the receiver
        // too.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(new BTEventsReceiver(), filter, Context.RECEIVER_EXPORTED);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

        // -1 marks a broadcast sent with no bond-state extra. That broadcast and BOND_BONDING must
        // raise nothing.
        int[] states = { BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED, -1, BluetoothDevice.BOND_NONE };
        for (int state : states)
            {
            Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            if (state != -1)
                intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
            context.sendBroadcast(intent);
            }
        // An adapter state change is received, but it reaches neither handler method.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Robolectric queues broadcasts on the main looper, and idling it delivers them before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("paired 00:11:22:33:44:55", "unpaired 00:11:22:33:44:55"), seen);
        }
    }
