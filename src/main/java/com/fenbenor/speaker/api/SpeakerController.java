/*
 * Client-facing operations on speakers, each addressed by its id string. Most changes take a list
 * of ids, so one call applies the same value to several speakers. Per-speaker actions such as the
 * LED, connecting and relative equalizer steps take a single id. addSpeakers reports completion
 * through Callback.onComplete rather than by returning.
 */
package com.fenbenor.speaker.api;

import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.List;

public interface SpeakerController {

    Speaker getSpeaker(String id);

    List<Speaker> getSpeakers();

    List<String> getSpeakerIds();

    String getNameSuffix(String id);

    void setVolume(Gain value, List<String> ids);

    void applyCrossoverFilter(CrossoverFilter filter, List<String> ids);

    void applyEqualizer(EqBand band, BandValue value, List<String> ids);

    void adjustEqualizer(EqBand band, int delta, String id);

    void setMuted(boolean muted, List<String> ids);

    void setLed(boolean on, String id);

    void applyPlaybackMode(PlaybackMode mode, List<String> ids);

    void applyLocation(Location location, List<String> ids);

    void abortConnecting(String id);

    void connectSpeaker(String id);

    void disconnectSpeakers(List<String> ids);

    void removeSpeakers(List<String> ids);

    void adjustVolume(int delta, List<String> ids);

    void reset();

    void addSpeakers(List<SpeakerInfo> devices, Callback callback);

    void moveSpeaker(int from, int to);

    interface Callback {
        void onComplete();
    }

}
