/*
 * Maps each profile to fixed lists of features, crossover filters, LED states, locations and
 * playback modes, built by a switch on every call. Asking for a capability the profile lacks
 * throws IllegalStateException rather than returning an empty list. A caller has to check
 * supportsFeature first to avoid that exception. getLedOnValue works out its result as a position
 * in the LED state list.
 */
package com.fenbenor.speaker.profile;

import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.Feature;
import com.fenbenor.audio.settings.LedState;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The distinct profiles a speaker operates under.
 *
 * A {@link Model} will have an associated SpeakerProfile that tells which features,
 * crossover filters, LED states, locations and playback modes it supports.
 */
public enum SpeakerProfile {
    CAMARO_FULL_RANGE,

    /**
     * Lacks Location and EQ support
     */
    CAMARO_SUB,

    /**
     * Lacks crossover filter support
     */
    COLUMN;

    /**
     * Read only by supportsFeature, which runs a linear contains over this short list.
     */
    private List<Feature> getSupportedFeatures() {
        switch (this) {
            case CAMARO_FULL_RANGE:
                return Arrays.asList(Feature.CROSSOVER_FILTER, Feature.EQ, Feature.LOCATION);
            case CAMARO_SUB:
                return Collections.singletonList(Feature.CROSSOVER_FILTER);
            case COLUMN: return Collections.singletonList(Feature.EQ);
            default: throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    /**
     * The result is the index of the "on" state in getSupportedLedStates, so reordering that list
     * changes it. ON sits at index 2 for both Camaro profiles, and ON_WHITE at index 2 for COLUMN.
     * A state missing from the list would give -1.
     */
    public int getLedOnValue() {
        switch (this) {
            case CAMARO_FULL_RANGE: // fall through
            case CAMARO_SUB:
                return getSupportedLedStates().indexOf(LedState.ON);
            case COLUMN: return getSupportedLedStates().indexOf(LedState.ON_WHITE);
            default: throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    /**
     * CAMARO_FULL_RANGE starts with OFF and lists filters named after the sub models ELX200_12SP
     * and ELX200_18SP. CAMARO_SUB has no OFF entry and lists full-range models such as ELX200_10P
     * instead.
     */
    public List<CrossoverFilter> getSupportedCrossoverFilters() {
        switch (this) {
            case CAMARO_FULL_RANGE:
                return Arrays.asList(CrossoverFilter.OFF,
                        CrossoverFilter.FREQ_80_HZ, CrossoverFilter.FREQ_100_HZ,
                        CrossoverFilter.FREQ_120_HZ, CrossoverFilter.FREQ_150_HZ,
                        CrossoverFilter.ELX200_12SP, CrossoverFilter.ELX200_18SP,
                        CrossoverFilter.ZXA1_SUB, CrossoverFilter.EKX_15SP,
                        CrossoverFilter.EKX_18SP, CrossoverFilter.ELX118P);

            case CAMARO_SUB:
                return Arrays.asList(
                        CrossoverFilter.FREQ_80_HZ, CrossoverFilter.FREQ_100_HZ,
                        CrossoverFilter.FREQ_120_HZ, CrossoverFilter.FREQ_150_HZ,
                        CrossoverFilter.ELX200_10P, CrossoverFilter.ELX200_12P,
                        CrossoverFilter.ELX200_15P, CrossoverFilter.ZXA1,
                        CrossoverFilter.EKX_12P, CrossoverFilter.EKX_15P,
                        CrossoverFilter.ELX112P, CrossoverFilter.ELX115P,
                        CrossoverFilter.ZLX_12P, CrossoverFilter.ZLX_15P);
            // Agrees with COLUMN lacking CROSSOVER_FILTER in getSupportedFeatures; callers get an
            // exception, not an empty list.
            case COLUMN:
                throw new IllegalStateException("Crossover filters are not supported by this profile.");
            default: throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    public List<LedState> getSupportedLedStates() {
        switch (this) {
            case CAMARO_FULL_RANGE: // fall through
            case CAMARO_SUB:
                return Arrays.asList(LedState.NORMAL, LedState.OFF, LedState.ON, LedState.FLASH);
            case COLUMN:
                return Arrays.asList(LedState.NORMAL, LedState.OFF, LedState.ON_WHITE, LedState.ON_BLUE, LedState.FLASH_WHITE, LedState.FLASH_BLUE);
            default: throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    public List<Location> getSupportedLocations() {
        switch (this) {
            case CAMARO_FULL_RANGE:
                return Arrays.asList(Location.TRIPOD, Location.MONITOR, Location.WALL, Location.SUSPEND);
            // Only CAMARO_FULL_RANGE has LOCATION, so both other profiles fall into this default
            // and throw.
            default: throw new IllegalStateException("Location is not supported by this profile.");
        }
    }

    /**
     * CAMARO_SUB is the only profile without SPEECH; the other two return the same four modes in
     * the same order.
     */
    public List<PlaybackMode> getSupportedPlaybackModes() {
        switch (this) {
            case CAMARO_FULL_RANGE:
                return Arrays.asList(PlaybackMode.MUSIC, PlaybackMode.LIVE, PlaybackMode.SPEECH, PlaybackMode.CLUB);

            case CAMARO_SUB:
                return Arrays.asList(PlaybackMode.MUSIC, PlaybackMode.LIVE, PlaybackMode.CLUB);

            case COLUMN: return Arrays.asList(PlaybackMode.MUSIC, PlaybackMode.LIVE, PlaybackMode.SPEECH, PlaybackMode.CLUB);
            default:
                throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    /**
     * A null argument yields false, because none of these lists holds null.
     */
    public boolean supportsFeature(Feature feature) {
        return getSupportedFeatures().contains(feature);
    }

}
