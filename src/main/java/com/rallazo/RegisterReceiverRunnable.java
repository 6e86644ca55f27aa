package com.rallazo;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

class RegisterReceiverRunnable implements Runnable
{
    @Override
    public void run()
    {
        // Each run registers new receiver instances on the current activity, if it is still
        // there when this runs.
        QsActivity activity = QsActivity.s_activity;
        if (activity == null) return;
        IntentFilter bleEventFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(new QsBleBroadcastReceiver(), bleEventFilter);

        // Listens for both location actions so a provider change reaches the receiver either way.
        IntentFilter locEventFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        locEventFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        activity.registerReceiver(new QsLocationBroadcastReceiver(), locEventFilter);
    }
}
