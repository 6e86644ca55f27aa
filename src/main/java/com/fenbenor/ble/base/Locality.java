package com.fenbenor.ble.base;

/**
 * Indicates whether an operation originated locally or remotely.
 */
public enum Locality {
    /**
     * Passed to every ConfigurableSpeaker setter alongside the new value.
     */
    LOCAL,
    REMOTE
}
