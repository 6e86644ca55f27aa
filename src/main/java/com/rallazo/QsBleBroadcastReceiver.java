/*
 * Forwards Bluetooth adapter state broadcasts to the native side, with one callback for on and one
 * for off.
 */
package com.rallazo;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the native side when Bluetooth has been turned on or off.
 */
public class QsBleBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra reads as ERROR, and it matches neither branch, nor do the turning-on and
        // turning-off states, so nothing is forwarded for them.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON)
        {
            NativeFunctions.onReceiveNativeBleEnabled();
        }
        else if (state == BluetoothAdapter.STATE_OFF)
        {
            NativeFunctions.onReceiveNativeBleDisabled();
        }
    }
}
