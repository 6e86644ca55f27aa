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

final class LaunchPresenter {

    private LaunchView view;

    private final SpeakerController speakers;
    private final ModeHolder settings;

    LaunchPresenter(SpeakerController speakers, ModeHolder settings) {
        this.speakers = speakers;
        this.settings = settings;
    }

    /**
     * Does nothing while detached, so a callback that fires after onDestroy opens nothing.
     * MainActivity always goes first and sits at the bottom. Screens added later stack above it,
     * and the Bluetooth screen is added last so it ends up on top.
     */
    void decideScreens() {
        if (view != null) {
            List<Class<? extends Activity>> intents = new ArrayList<>();
            intents.add(MainActivity.class);

            if (speakers.getSpeakers().isEmpty()) {
                timber.log.Timber.d("No system speakers found; adding search screen to launch stack.");
                intents.add(SearchActivity.class);
            }

            boolean placeBluetoothDisabledScreen = false;
            if (Mode.BLUETOOTH.equals(settings.getMode())) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A null adapter means the device has no Bluetooth. It is treated the same as a
                // disabled adapter.
                if (
                        bluetoothAdapter == null ||
                                !bluetoothAdapter.isEnabled()
                        ) {
                    placeBluetoothDisabledScreen = true;
                }
            }

            if (placeBluetoothDisabledScreen) {
                timber.log.Timber.d("Bluetooth adapter is not currently usable; adding Bluetooth disabled screen to launch stack.");
                intents.add(BluetoothDisabledAlertActivity.class);
            }

            view.openScreens(intents);
        }
    }

    void attach(LaunchView view) {
        this.view = view;
    }

    void detach() {
        view = null;
    }

}
