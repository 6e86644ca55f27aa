/*
 * A simulated speaker. Its settings are set to random values when it is built, and its connection
 * state is a Progress value that only this class and SpeakerManager change. Every change to that
 * state goes through setState, which notifies listeners. The manager applies user changes only
 * while the state is COMPLETE.
 */
package com.fenbenor.ble.speaker;

import static com.fenbenor.speaker.profile.Progress.NOT_STARTED;

import com.fenbenor.ble.base.AbstractSpeaker;
import com.fenbenor.ble.base.Locality;
import com.fenbenor.bus.Bus;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Presence;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.speaker.profile.SignalState;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Feature;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

final class SpeakerImpl extends AbstractSpeaker {

  private final String speakerId;
  /**
   * Starts NOT_STARTED, so the speaker takes no changes until SpeakerManager marks it COMPLETE.
   */
  private Progress state = NOT_STARTED;

  SpeakerImpl(SavedSpeaker speaker, Bus bus) {
    super(speaker.getModel(), bus);
    this.speakerId = speaker.getId();

    // nextInt's upper bound is exclusive, so the +1 gives a volume from -80 to 10 inclusive.
    int level = ThreadLocalRandom.current().nextInt(-80, 10 + 1);
    setVolume(new Gain(level), Locality.LOCAL);

    // A random supported mode. An empty list would make nextInt throw IllegalArgumentException.
    PlaybackMode mode = getSupportedPlaybackModes().get(
      new Random().nextInt(getSupportedPlaybackModes().size()));
    setPlaybackMode(mode, Locality.LOCAL);

    if (supportsFeature(Feature.CROSSOVER_FILTER)) {
      CrossoverFilter filter = getSupportedCrossoverFilters().get(
        new Random().nextInt(getSupportedCrossoverFilters().size()));

      setCrossoverFilter(filter, Locality.LOCAL);
    }

    if (supportsFeature(Feature.EQ)) {

      // Each band gets its own draw from -12 to 6 inclusive, so the three bands can differ.
      int value = ThreadLocalRandom.current().nextInt(-12, 6 + 1);
      setEqualizer(EqBand.BASS, new BandValue(value), Locality.LOCAL);

      value = ThreadLocalRandom.current().nextInt(-12, 6 + 1);
      setEqualizer(EqBand.MID, new BandValue(value), Locality.LOCAL);

      value = ThreadLocalRandom.current().nextInt(-12, 6 + 1);
      setEqualizer(EqBand.TREBLE, new BandValue(value), Locality.LOCAL);
    }

    if (supportsFeature(Feature.LOCATION)) {
      Location location = getSupportedLocations().get(
        new Random().nextInt(getSupportedLocations().size()));

      setLocation(location, Locality.LOCAL);
    }

    // Set last, after the settings above, so the speaker appears present and idle once built.
    setPresence(Presence.PRESENT);
    setSignalState(SignalState.IDLE);
  }

  /**
   * The manager applies changes only while this is COMPLETE.
   */
  @Override public Progress getProgress() {
    return state;
  }

  @Override public void disconnect() {
    // Going back to NOT_STARTED makes the manager skip this speaker until it is connected again.
    setState(NOT_STARTED);
  }

  @Override public String getId() {
    return speakerId;
  }

  void setState(Progress state) {
    // Setting the current state again does nothing, so listeners hear only real changes.
    if (this.state != state) {
      this.state = state;
      notifyChange();
    }
  }

  @Override public void setLed(boolean on) {
    // No-op
  }
}
