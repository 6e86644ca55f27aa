/*
 * Blocking screen shown while location can't be used. Location needs both the coarse location
 * permission and the network provider turned on. Each resume checks both: if either is missing, it
 * registers a LocationModeReceiver for mode changes, otherwise it closes at once. A mode change
 * reported by the receiver also closes it, and pause or destroy unregisters the receiver.
 */
package com.fenbenor.rallazo.features.error;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.BaseActivity;

import timber.log.Timber;

public class LocationUnavailableAlertActivity extends BaseActivity implements LocationChangeListener {

    /**
     * Guards receiver and receiverRegistered together, so registering and unregistering run one at
     * a time.
     */
    private final Object lock = new Object();

    private LocationModeReceiver receiver;
    /**
     * Lets stopListening run from pause, destroy and onLocationEnabled alike without unregistering
     * twice.
     */
    private boolean receiverRegistered = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_unavailable_alert;
    }

    private void startListening() {
        synchronized (lock) {
            receiverRegistered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);

            receiver = new LocationModeReceiver(this);
            registerReceiver(receiver, filter);
        }
    }

    private void stopListening() {
        synchronized (lock) {
            if (receiverRegistered) {
                unregisterReceiver(receiver);

                receiver = null;
                receiverRegistered = false;
            }
        }
    }

    @Override
    public void onLocationEnabled() {
        // Unregisters before finishing, so the later onPause and onDestroy find nothing left to
        // do.
        stopListening();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it in the task that shares its
        // affinity.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        stopListening();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final boolean permissionsGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Timber.d("Permission granted: " + permissionsGranted);
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked, so GPS alone does not count as location being on.
        final boolean locationOn = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Timber.d("Access location permission enabled: " + permissionsGranted);
        Timber.d("Location turned on: " + locationOn);

        if (!permissionsGranted || !locationOn) {
            // Each resume after a pause registers a fresh receiver, since onPause always
            // unregisters.
            startListening();
        } else {
            finish();
        }
    }
}
