package com.fenbenor.bluetooth.gatt;

/**
 * Controls the setup of all known speakers.
 */
public interface SpeakerScanListener {

    /**
     * Restart the setup of all known speakers.
     */
    void restartAll();

    /**
     * OperationCompletionListener implements this with an empty body.
     */
    void stopAll();
}
