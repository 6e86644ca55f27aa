/*
 * Prepares a switch between demo and Bluetooth modes. The constructor picks the opposite of the
 * current mode as the target. The other methods build the menu entry and the confirmation dialog
 * that name the target, report whether the switch is allowed, and perform it. Performing it stores
 * the target mode, clears the app settings and restarts the process, so the new mode takes effect
 * through normal startup.
 */
package com.fenbenor.rallazo.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.Toast;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.c.Mode;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.a.c.ModeStore;
import com.jakewharton.processphoenix.ProcessPhoenix;

public final class ModeSwitchHelper {
    private final AppSettings appSettings;
    private final Context context;
    private final boolean bluetoothAvailable;
    private final ModeStore modeStore;
    private final Mode targetMode;

    public ModeSwitchHelper(Context context, ModeStore modeStore, AppSettings appSettings, ModeHolder modeHolder) {
        this.context = context;
        this.modeStore = modeStore;
        this.appSettings = appSettings;
        // Read only once, here, and it alone decides whether a switch to Bluetooth is allowed.
        this.bluetoothAvailable = modeHolder.isBluetooth();

        Mode currentMode = modeHolder.getMode();
        switch (currentMode) {
            case DEMO:
                targetMode = Mode.BLUETOOTH;
                break;
            case BLUETOOTH:
                targetMode = Mode.DEMO;
                break;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back, so the user must
     * press OK, which runs the given listener, or Cancel, which only dismisses it.
     */
    public AlertDialog createSwitchDialog(DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(String.format(context.getString(R.string.dialog_title_switch_mode_format_string),
                        context.getString(targetMode.getLabelResId())))
                .setMessage(R.string.dialog_message_switch_mode)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    public void addSwitchMenuItem(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_item_switch_app_mode, 1,
                String.format(context.getString(R.string.menu_switch_mode_format_string),
                        context.getString(targetMode.getLabelResId())));
    }

    /**
     * A switch to demo is always allowed; a switch to Bluetooth is allowed only when the flag
     * captured in the constructor is set.
     */
    public boolean isSwitchAllowed() {
        if (Mode.DEMO.equals(targetMode)) {
            return true;
        }

        if (Mode.BLUETOOTH.equals(targetMode) && bluetoothAvailable) {
            return true;
        }

        return false;
    }

    public Toast createUnavailableToast() {
        return Toast.makeText(context, R.string.bluetooth_mode_unavailable_message, Toast.LENGTH_SHORT);
    }

    /**
     * The restarted process reads the stored mode in CustomApplication.onCreate, so writing it
     * here picks the mode used after rebirth.
     */
    public void switchModeAndRestart() {
        modeStore.setMode(targetMode);
        appSettings.clearPreferences();
        ProcessPhoenix.triggerRebirth(context);
    }
}
