/*
 * Lists the speaker settings exchanged over GATT, maps device features to the characteristics they
 * need, and gives each characteristic its expected value length. OperationRequester pairs these
 * constants with UUIDs and checks its tables against characteristicsFor.
 */
package com.fenbenor.bluetooth.gatt;

import com.fenbenor.audio.settings.Feature;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * GATT characteristics of a speaker.
 */
public enum Characteristic {
    BASS,
    CROSSOVER_FILTER,
    GAIN,
    LIMITER,
    LOCATION,
    MID,
    PLAYBACK_MODE,
    SIGNAL,
    TREBLE,
    LED;

    /**
     * Gets the characteristics needed for a feature.
     *
     * @param feature Device feature.
     * @return Set of characteristics for the feature.
     */
    static Set<Characteristic> characteristicsFor(Feature feature) {
        // Only three features have a case; any other feature throws IllegalStateException,
        // including when OperationRequester collects a profile's supported characteristics.
        switch (feature) {
            case CROSSOVER_FILTER:
                return EnumSet.of(CROSSOVER_FILTER);
            case EQ:
                return EnumSet.of(BASS, MID, TREBLE);
            case LOCATION:
                return EnumSet.of(LOCATION);
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }

    /**
     * @return expected length of this characteristic's value
     */
    int getLength() {
        // Every constant has a case, so the default branch is reached only if a constant is added
        // without one.
        switch (this) {
            case BASS:
            case GAIN:
            case MID:
            case TREBLE:
                return 33;
            case CROSSOVER_FILTER:
            case LIMITER:
            case LOCATION:
            case SIGNAL:
            case PLAYBACK_MODE:
            case LED:
                return 17;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }

    @Override
    public String toString() {
        // Readable name used in exception messages, e.g. CROSSOVER_FILTER becomes "crossover
        // filter".
        return super.toString().replace('_', ' ').toLowerCase(Locale.ENGLISH);
    }

}
