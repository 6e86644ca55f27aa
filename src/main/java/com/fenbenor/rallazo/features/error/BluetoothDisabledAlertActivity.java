/*
 * Blocking screen shown while Bluetooth is off. Its button asks the system to enable Bluetooth.
 * Each time the activity resumes, such as on return from that request, it closes itself if
 * Bluetooth is now on.
 */
package com.fenbenor.rallazo.features.error;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.fenbenor.bluetooth.gatt.ConnectionChecker;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.BluetoothAdapterStatus;
import com.fenbenor.rallazo.ui.BaseActivity;

public class BluetoothDisabledAlertActivity extends BaseActivity {

    private ConnectionChecker bluetoothStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bluetooth_disabled_alert;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        bluetoothStatus = new BluetoothAdapterStatus();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen stays
        // in place while Bluetooth is off.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bluetoothStatus.isBluetoothEnabled()) {
            finish();
        }
    }

    @OnClick void onEnableBluetoothTapped() {
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
