/*
 * Shifts gain values by ZERO_DB_PROGRESS to get seek bar progress, so progress 80 is a gain of 0
 * and progress 74 is a gain of -6.
 */
package com.fenbenor.rallazo.a;

import com.fenbenor.speaker.profile.Gain;

public final class GainConverter {
    public final static int ZERO_DB_PROGRESS = 80;

    public static int toProgress(Gain gain) {
        return gain.getValue() + ZERO_DB_PROGRESS;
    }

    public static Gain fromProgress(int progress) {
        return new Gain(progress - ZERO_DB_PROGRESS);
    }
}
