/*
 * Binds the activity's enable-Bluetooth button to onEnableBluetoothTapped and undoes that binding
 * in unbind.
 */
package com.fenbenor.rallazo.features.error;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class BluetoothDisabledAlertActivity_ViewBinding implements Unbinder {
    private BluetoothDisabledAlertActivity target;

    private View enableBluetoothButton;

    public BluetoothDisabledAlertActivity_ViewBinding(final BluetoothDisabledAlertActivity target,
                                                      final View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id. The string names the binding in
        // that error.
        view = Utils.findRequiredView(source, R.id.enable_bluetooth_button, "method 'onEnableBluetoothTapped'");
        enableBluetoothButton = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap starts the request
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onEnableBluetoothTapped();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching the listener drops its reference to the activity along with the view.
        enableBluetoothButton.setOnClickListener(null);
        enableBluetoothButton = null;
    }
}
