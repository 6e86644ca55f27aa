/*
 * Answers each broadcast it receives by checking the location providers and then calling either
 * the native enabled callback or the disabled one.
 */
package com.rallazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Tells the native side whether location is usable, which, as in QsActivity.isBluetoothEnabled,
 * needs both the GPS and the network provider on.
 */
public class QsLocationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent itself is never read: the provider state is queried afresh on every
        // broadcast, and if either provider is off the disabled callback runs.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            NativeFunctions.onReceiveNativeLocationEnabled();
        }
        else
        {
            NativeFunctions.onReceiveNativeLocationDisabled();
        }
    }
}
