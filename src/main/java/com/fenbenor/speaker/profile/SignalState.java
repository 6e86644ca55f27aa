/*
 * Signal level state; toString yields lowercase names such as "clipping".
 */
package com.fenbenor.speaker.profile;

import java.util.Locale;

public enum SignalState {
    IDLE,
    ACTIVE,
    CLIPPING;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
