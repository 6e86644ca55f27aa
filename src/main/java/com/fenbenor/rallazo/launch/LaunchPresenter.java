/*
 * Decides which screens follow the splash. The main screen is always at the bottom of the list. A
 * search screen is added when the speaker controller reports no speakers. A Bluetooth alert is
 * added last when the mode is Bluetooth and the adapter is missing or off. The result goes to the
 * attached LaunchView, and while detached decideScreens does nothing.
 */
package com.fenbenor.rallazo.launch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.fenbenor.rallazo.a.c.Mode;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.features.error.BluetoothDisabledAlertActivity;
import com.fenbenor.rallazo.features.main.MainActivity;
import com.fenbenor.rallazo.features.search.SearchActivity;
import com.fenbenor.speaker.api.SpeakerController;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class LaunchPresenter {

    private LaunchView view;

    private final SpeakerController controller;
    private final ModeHolder modeHolder;

    LaunchPresenter(SpeakerController controller, ModeHolder modeHolder) {
        this.controller = controller;
        this.modeHolder = modeHolder;
    }

    void decideScreens() {
        if (view != null) {
            // Order matters because the view stacks screens with the last one on top: no speakers
            // and Bluetooth off give [Main, Search, BluetoothDisabledAlert], so the alert shows
            // first.
            List<Class<? extends Activity>> screens = new ArrayList<>();
            screens.add(MainActivity.class);

            if (controller.getSpeakers().isEmpty()) {
                Timber.d("No system speakers found; adding search screen to launch stack.");
                screens.add(SearchActivity.class);
            }

            boolean placeBluetoothDisabledScreen = false;
            if (Mode.BLUETOOTH.equals(modeHolder.getMode())) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (
                        bluetoothAdapter == null ||
                                !bluetoothAdapter.isEnabled()
                        ) {
                    placeBluetoothDisabledScreen = true;
                }
            }

            if (placeBluetoothDisabledScreen) {
                Timber.d("Bluetooth adapter is not currently usable; adding Bluetooth disabled screen to launch stack.");
                screens.add(BluetoothDisabledAlertActivity.class);
            }

            view.openScreens(screens);
        }
    }

    void attach(LaunchView view) {
        this.view = view;
    }

    /**
     * Called from the activity's onDestroy, so a later decideScreens call sees null and opens
     * nothing.
     */
    void detach() {
        view = null;
    }

}
