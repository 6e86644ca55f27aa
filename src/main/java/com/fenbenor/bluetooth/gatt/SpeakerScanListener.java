package com.fenbenor.bluetooth.gatt;

/**
 * Controls the setup of all known speakers.
 */
public interface SpeakerScanListener {

    /**
     * Restart the setup of all known speakers.
     */
    void onBluetoothEnabled();

    /**
     * OperationCompletionListener implements this with an empty body.
     */
    void onBluetoothDisabled();
}
