package com.fenbenor.speaker.api;

import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Feature;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.List;
import java.util.Map;

/**
 * Represents a speaker in its current state. Please note that this abstraction is <i>read-only</i> and intended to
 * prevent modifications to speaker state from being made directly; <b>DO NOT</b> downcast or magically cast to objects
 * of classes implementing derivative interfaces as a way to circumvent restrictions on setting speaker state; in the
 * event that something about this the speaker encapsulation needs to be changed, the functionality should be added
 * explicitly to the interface.
 */
public interface Speaker {

    String getId();

    Progress getProgress();

    String getDisplayName();

    Model getModel();

    /**
     * AbstractSpeaker throws IllegalStateException when EQ is unsupported, so check
     * supportsFeature first.
     */
    BandValue getEqualizer(EqBand band);

    List<Location> getSupportedLocations();

    List<CrossoverFilter> getSupportedCrossoverFilters();

    List<PlaybackMode> getSupportedPlaybackModes();

    Gain getVolume();

    Map<EqBand, BandValue> getEqualizers();

    PlaybackMode getPlaybackMode();

    boolean isMuted();

    /**
     * Throws when the CROSSOVER_FILTER feature is unsupported.
     */
    CrossoverFilter getCrossoverFilter();

    /**
     * Throws when the LOCATION feature is unsupported.
     */
    Location getLocation();

    /**
     * A null result means the state has not been reported yet. This applies to isActive and
     * isClipping too.
     */
    Boolean isPresent();

    Boolean isActive();

    Boolean isClipping();

    boolean supportsFeature(Feature feature);

}
