/*
 * Keeps a speaker's last-known state in memory and announces each change by posting the speaker's
 * id on the bus. Every setter first checks the request against the Model given at construction,
 * then stores the value and posts only if it differs from what is held. Capabilities such as
 * features, supported lists, display name and profile are read from that model. Identity, meaning
 * equality, hash and text form, rests on getId(), which subclasses supply. Before any update,
 * volume, playback mode, filter, location, presence and signal state are null, and muted is false.
 */
package com.fenbenor.ble.base;

import com.fenbenor.bus.Bus;
import com.fenbenor.speaker.api.ConfigurableSpeaker;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Presence;
import com.fenbenor.speaker.profile.SignalState;
import com.fenbenor.speaker.profile.SpeakerProfile;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Feature;
import com.fenbenor.audio.settings.LedState;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSpeaker implements ConfigurableSpeaker {

    private final Model model;
    private final Bus bus;
    /**
     * Holds only the bands that have been set, so getEqualizer returns null for a band that was
     * never written. getEqualizers hands out this same map rather than a copy.
     */
    private final Map<EqBand, BandValue> equalizers = new HashMap<>();
    private boolean muted = false;
    private CrossoverFilter crossoverFilter;
    private Location location;
    private Presence presence;
    private PlaybackMode playbackMode;
    private SignalState signalState;
    private Gain volume;

    /**
     * Nothing is posted here; the first post comes from the first setter that changes a value.
     */
    public AbstractSpeaker(Model model, Bus bus) {
        this.model = model;
        this.bus = bus;
    }

    @Override
    public final BandValue getEqualizer(EqBand band) {
        // The feature check comes before the lookup, so a speaker without EQ throws even for a
        // band that has a stored value.
        if (!supportsFeature(Feature.EQ)) {
            throw new IllegalStateException("Equalization is not supported by this speaker.");
        }
        return equalizers.get(band);
    }

    @Override
    public void setVolume(Gain volume, Locality locality) {
        // equals is called on the argument, so a null volume throws NullPointerException. Setting
        // the same Gain twice posts only once.
        if (!volume.equals(this.volume)) {
            this.volume = volume;
            notifyChange();
        }
    }

    @Override
    public void setCrossoverFilter(CrossoverFilter filter, Locality locality) {
        if (!supportsFeature(Feature.CROSSOVER_FILTER)) {
            throw new IllegalStateException("Crossover filters are not supported by this speaker.");
        }
        // The feature check runs first, so an unsupported speaker throws before the value is
        // compared. A supported filter equal to the stored one posts nothing.
        if (!filter.equals(crossoverFilter)) {
            crossoverFilter = filter;
            notifyChange();
        }
    }

    @Override
    public void setEqualizer(EqBand band, BandValue gain, Locality locality) {
        if (!supportsFeature(Feature.EQ)) {
            throw new IllegalStateException("Equalization is not supported by this speaker.");
        }
        if (!gain.equals(equalizers.get(band))) {
            equalizers.put(band, gain);
            notifyChange();
        }
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode, Locality locality) {
        // Support is judged only by membership in the model's playback-mode list; no Feature flag
        // is consulted.
        if (!getSupportedPlaybackModes().contains(mode)) {
            throw new IllegalStateException("Playback mode " + mode + " is not supported by this speaker.");
        }
        if (!mode.equals(playbackMode)) {
            playbackMode = mode;
            notifyChange();
        }
    }

    @Override
    public void setLocation(Location location, Locality locality) {
        if (!supportsFeature(Feature.LOCATION)) {
            throw new IllegalStateException("Location is not supported by this speaker.");
        }
        // Both checks must pass: the LOCATION feature, then membership in the model's location
        // list. A location that passes both but equals the stored one posts nothing.
        if (!getSupportedLocations().contains(location)) {
            throw new IllegalStateException("Location " + location + " is not supported by this speaker.");
        }
        if (!location.equals(this.location)) {
            this.location = location;
            notifyChange();
        }
    }

    /**
     * Unlike the setters above, this posts on every call, even when the state is unchanged.
     */
    public final void setSignalState(SignalState state) {
        this.signalState = state;
        notifyChange();
    }

    public final void setPresence(Presence presence) {
        this.presence = presence;
        notifyChange();
    }

    @Override
    public void setMuted(boolean muted, Locality locality) {
        if (muted != this.muted) {
            this.muted = muted;
            notifyChange();
        }
    }

    @Override
    public final boolean supportsFeature(Feature feature) {
        // Answered by the model given at construction, which the final getters below also read
        // from.
        return model.supportsFeature(feature);
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof AbstractSpeaker)) {
            return false;
        }
        AbstractSpeaker that = (AbstractSpeaker) another;
        // Two speakers are equal when their ids match, whatever their state, which agrees with
        // hashCode. A null id from getId() throws here.
        return getId().equals(that.getId());
    }

    @Override
    public final String getDisplayName() {
        return model.getDisplayName();
    }

    @Override
    public final Model getModel() {
        return model;
    }

    /**
     * Gets the profile for the speaker.
     *
     * @return the profile
     */
    public SpeakerProfile getProfile() {
        return model.getProfile();
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public final List<Location> getSupportedLocations() {
        return model.getSupportedLocations();
    }

    @Override
    public final List<CrossoverFilter> getSupportedCrossoverFilters() {
        return model.getSupportedCrossoverFilters();
    }

    @Override
    public final List<PlaybackMode> getSupportedPlaybackModes() {
        return model.getSupportedPlaybackModes();
    }

    public List<LedState> getSupportedLedStates() {
        return model.getSupportedLedStates();
    }

    public int getLedOnValue() {
        return model.getLedOnValue();
    }

    @Override
    public Gain getVolume() {
        return volume;
    }

    @Override
    public final boolean isMuted() {
        return muted;
    }

    @Override
    public Boolean isPresent() {
        // Tri-state result: null until a presence has been set, then true only for PRESENT.
        return presence == null ? null : presence.equals(Presence.PRESENT);
    }

    @Override
    public Boolean isActive() {
        // Active and clipping both derive from one signalState, so at most one of them is
        // true.
        return signalState == null ? null : signalState.equals(SignalState.ACTIVE);
    }

    @Override
    public Boolean isClipping() {
        // Returns null until a signal state has been set, then true only for CLIPPING.
        return signalState == null ? null : signalState.equals(SignalState.CLIPPING);
    }

    @Override
    public final PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    @Override
    public Map<EqBand, BandValue> getEqualizers() {
        return equalizers;
    }

    @Override
    public String toString() {
        // For example, a model whose text is M and id X gives "M(X)".
        return model.toString() + "(" + getId() + ")";
    }

    @Override
    public final CrossoverFilter getCrossoverFilter() {
        // A supported speaker whose filter was never set returns null; an unsupported one throws
        // even then.
        if (!supportsFeature(Feature.CROSSOVER_FILTER)) {
            throw new IllegalStateException("Crossover filters are not supported by this speaker.");
        }
        return crossoverFilter;
    }

    @Override
    public final Location getLocation() {
        if (!supportsFeature(Feature.LOCATION)) {
            throw new IllegalStateException("Location is not supported by this speaker.");
        }
        return location;
    }

    protected void notifyChange() {
        // Subscribers receive only the id and must read the new state back from the speaker.
        bus.post(getId());
    }

}
