/*
 * Told when the device's location mode has been found switched on.
 */
package com.fenbenor.rallazo.features.error;

public interface LocationChangeListener {
    void onLocationEnabled();
}
