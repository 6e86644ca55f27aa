/*
 * Lists the known speaker models and parses an advertised model string into one of them.
 * getProfile maps each model to a SpeakerProfile. The LED, crossover, location, playback and
 * feature queries are all forwarded to that profile, so the profile's exceptions surface here
 * unchanged.
 */
package com.fenbenor.speaker.profile;

import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.Feature;
import com.fenbenor.audio.settings.LedState;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public enum Model {
    ELX200_10P,
    ELX200_12P,
    ELX200_12SP,
    ELX200_15P,
    ELX200_18SP,
    EVOLVE_50;

    private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
    private static final Pattern DASH_PATTERN = Pattern.compile("-");
    private static final Pattern UNDERSCORE_PATTERN = Pattern.compile("_");

    /**
     * Returns null instead of throwing for null, blank or unknown input; e.g. " elx200-12p rev2 "
     * trims, keeps "elx200-12p", becomes "ELX200_12P" and matches ELX200_12P.
     */
    public static Model fromAdvertisedString(String advertised) {
        if (advertised == null || advertised.trim().isEmpty()) {
            return null;
        }
        String trimmed = advertised.trim();
        try {
            // Only the text before the first space is kept, so any trailing suffix is ignored.
            String withoutTrailingRevision = SPACE_PATTERN.split(trimmed)[0];
            String underscores = DASH_PATTERN.matcher(withoutTrailingRevision).replaceAll("_");
            String uppercase = underscores.toUpperCase(Locale.ENGLISH);
            // valueOf throws IllegalArgumentException for a name that is no constant, and the
            // catch below turns that into null.
            return Model.valueOf(uppercase);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final String getDisplayName() {
        switch (this) {
            case EVOLVE_50:
                // EVOLVE_50 joins its words with a no-break space rather than a dash; the other
                // models give names such as "ELX200-12P".
                return UNDERSCORE_PATTERN.matcher(name()).replaceAll("\u00a0");
            default:
                return UNDERSCORE_PATTERN.matcher(name()).replaceAll("-");
        }
    }

    public int getLedOnValue() {
        return getProfile().getLedOnValue();
    }

    /**
     * Several models share one profile. The default branch is reached only by a constant added
     * without a case here.
     */
    public SpeakerProfile getProfile() {
        switch (this) {
            case ELX200_10P:
            case ELX200_12P:
            case ELX200_15P:
                return SpeakerProfile.CAMARO_FULL_RANGE;
            case ELX200_12SP:
            case ELX200_18SP:
                return SpeakerProfile.CAMARO_SUB;
            case EVOLVE_50:
                return SpeakerProfile.COLUMN;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    public List<CrossoverFilter> getSupportedCrossoverFilters() {
        return getProfile().getSupportedCrossoverFilters();
    }

    public List<LedState> getSupportedLedStates() {
        return getProfile().getSupportedLedStates();
    }

    public List<Location> getSupportedLocations() {
        return getProfile().getSupportedLocations();
    }

    public List<PlaybackMode> getSupportedPlaybackModes() {
        return getProfile().getSupportedPlaybackModes();
    }

    public boolean supportsFeature(Feature feature) {
        return getProfile().supportsFeature(feature);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
