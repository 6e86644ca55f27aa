package com.fenbenor.speaker.api;

import com.fenbenor.ble.base.Locality;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

/**
 * Extends {@link Speaker} to support modification of the state. This is completely abstracted from the underlying
 * protocol; so, clients should never assume that an operation on this interface will result in a physical write to the
 * device. This interface should be utilized by the internals of the SDK only; clients should interact with the speakers
 * <b>ONLY</b> through the API exposed by {@link SpeakerController}.
 */
public interface ConfigurableSpeaker extends Speaker {

    /**
     * In AbstractSpeaker, a value equal to the current one posts no change notification.
     */
    void setVolume(Gain value, Locality locality);

    /**
     * Unsupported features throw IllegalStateException rather than being ignored.
     */
    void setCrossoverFilter(CrossoverFilter filter, Locality locality);

    void setEqualizer(EqBand band, BandValue value, Locality locality);

    void setPlaybackMode(PlaybackMode mode, Locality locality);

    void setLocation(Location location, Locality locality);

    /**
     * Turns the speaker's LED on or off. AbstractSpeaker leaves this to its subclasses.
     */
    void setLed(boolean on);

    void setMuted(boolean muted, Locality locality);

    void disconnect();

}
