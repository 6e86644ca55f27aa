/*
 * Keeps the in-memory speaker list for a SpeakerController, mirrors added speakers into a
 * GroupController store, and fans each setting change out to the speakers whose ids are given.
 * Speakers enter only through addSpeakers, which builds each one with the subclass's
 * createSpeaker, appends it to both internal lists and then hands the batch to onSpeakersAdded.
 * reset rebuilds the lists from the stored records through loadSpeaker, passing a null callback so
 * nothing is written back. Display order lives apart from insertion order, in a list of ids that
 * moveSpeaker swaps and getSpeakers sorts by. Subclasses supply creation, loading and the post-add
 * step.
 */
package com.fenbenor.ble.base;

import static com.fenbenor.ble.base.Locality.LOCAL;
import static com.fenbenor.speaker.profile.Progress.COMPLETE;

import com.fenbenor.speaker.api.ConfigurableSpeaker;
import com.fenbenor.speaker.api.GroupController;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public abstract class BaseSpeakerManager<T extends AbstractSpeaker, U extends SpeakerInfo>
  implements SpeakerController {

  /**
   * speakers keeps insertion order; speakerOrder keeps ids in display order. addSpeakers appends
   * to both, and reset and removeSpeakers clear both, so every held speaker has its id in
   * speakerOrder.
   */
  private final List<T> speakers = new ArrayList<>();
  private final List<String> speakerOrder = new ArrayList<>();

  /**
   * Holds one serialized record per saved speaker; addSpeakers writes to it only when given a
   * callback.
   */
  private final GroupController storage;

  protected BaseSpeakerManager(GroupController storage) {
    this.storage = storage;
  }

  /**
   * Linear scan by id that returns the first match, or null when no speaker has this id.
   */
  protected final T findSpeaker(String speakerId) {
    for (T speaker : speakers) {
      if (speaker.getId().equals(speakerId)) {
        return speaker;
      }
    }
    return null;
  }

  // 1-based position of the speaker among speakers of the same model, or null if not found
  private Integer findDuplicateIndex(Speaker speaker) {
    // Counts only speakers of the same model, in insertion order. With A and C of one model and B
    // of another, added as A, B, C, C gets 2.
    int i = 0;
    for (Speaker s : speakers) {
      if (speaker.getModel().equals(s.getModel())) {
        i++;
        if (speaker.getId().equals(s.getId())) {
          return i;
        }
      }
    }

    return null;
  }

  /**
   * Ids that match no speaker are skipped, and repeated ids still give one entry because the
   * result is a set. Each match is cast to ConfigurableSpeaker.
   */
  private Set<ConfigurableSpeaker> selectSpeakers(Collection<String> speakerIds) {
    Set<ConfigurableSpeaker> selection = new HashSet<>();
    for (Speaker speaker : speakers) {
      if (speakerIds.contains(speaker.getId())) {
        selection.add((ConfigurableSpeaker) speaker);
      }
    }
    return selection;
  }

  /**
   * Records that fail to parse are dropped. The null callback keeps addSpeakers from writing
   * them back into storage.
   */
  private void loadSavedSpeakers() {
    List<String> savedNames = storage.getNames();
    if (!savedNames.isEmpty()) {

      Timber.v("Saved speakers not empty, loading from disk " + savedNames.toString());
      List<SpeakerInfo> savedSpeakers = new ArrayList<>();
      for (String name : savedNames) {
        SpeakerInfo configuration = loadSpeaker(name);
        if (configuration != null) {
          savedSpeakers.add(configuration);
        }
      }
      addSpeakers(savedSpeakers, null);
    }
  }

  /**
   * Clears memory first, then reloads from storage. Storage itself is left as it is, so the reload
   * sees the same records.
   */
  @Override public final void reset() {
    speakers.clear();
    speakerOrder.clear();
    loadSavedSpeakers();
  }

  /**
   * Disconnects the listed speakers first, then drops every speaker and every stored record, not
   * only the listed ones.
   */
  @Override public final void removeSpeakers(List<String> speakerIds) {
    disconnectSpeakers(speakerIds);
    speakers.clear();
    speakerOrder.clear();
    storage.clear();
  }

  @Override public final Speaker getSpeaker(String speakerId) {
    for (T speaker : speakers) {
      if (speaker.getId().equals(speakerId)) {
        return speaker;
      }
    }

    return null;
  }

  @Override public final List<String> getSpeakerIds() {
    final List<String> speakerIds = new ArrayList<>();
    for (Speaker speaker : getSpeakers()) {
      speakerIds.add(speaker.getId());
    }
    return speakerIds;
  }

  /**
   * Returns a new list, so callers can change it without touching the manager's state. Speakers
   * are sorted by their id's position in speakerOrder. For example, after moveSpeaker(0, 1) on ids
   * [a, b], the result is b then a.
   */
  @Override public final List<Speaker> getSpeakers() {
    List<Speaker> speakers = new ArrayList<>();
    speakers.addAll(this.speakers);

    Collections.sort(speakers, new Comparator<Speaker>() {
      @Override public int compare(Speaker a, Speaker b) {
        return Integer.compare(speakerOrder.indexOf(a.getId()), speakerOrder.indexOf(b.getId()));
      }
    });

    return speakers;
  }

  @Override public final void addSpeakers(List<SpeakerInfo> speakerInfos,
    Callback callback) {
    final List<T> speakers = new ArrayList<>();
    // A null callback marks a reload from storage. In that case, writing the records again would
    // store each one twice.
    final boolean persistLocally = callback != null;
    for (SpeakerInfo speaker : speakerInfos) {
      T device = createSpeaker(speaker);
      if (persistLocally) {
        storage.addName(speaker.serialize());
      }
      this.speakers.add(device);
      speakers.add(device);
      // New ids go to the end of the display order, so a batch shows up after every existing
      // speaker.
      speakerOrder.add(device.getId());
    }

    // Only this batch is passed, not the speakers held before it.
    onSpeakersAdded(speakers, callback);
  }

  @Override public final String getNameSuffix(String speakerId) {
    String suffix = "";
    Speaker speaker = getSpeaker(speakerId);
    if (speaker == null) {
      Timber.w("Requested disambiguation suffix for speaker with id %s, but no such speaker found.",
        speakerId);
    } else {
      Integer index = findDuplicateIndex(speaker);
      // The first speaker of a model gets no suffix, and later ones get their position. The third
      // speaker of a model gets "(3)".
      if (index != null && index != 1) {
        suffix = String.format(Locale.ENGLISH, "(%d)", index);
      }
    }

    return suffix;
  }

  @Override public final void applyEqualizer(EqBand band, BandValue value,
    List<String> speakerIds) {
    // LOCAL goes with each change. The same check-then-set loop recurs in every apply and set
    // method below.
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setEqualizer(band, value, LOCAL);
    }
  }

  @Override public final void applyCrossoverFilter(CrossoverFilter value,
    List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setCrossoverFilter(value, LOCAL);
    }
  }

  @Override public final void applyPlaybackMode(PlaybackMode mode, List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setPlaybackMode(mode, LOCAL);
    }
  }

  @Override public final void setVolume(Gain volume, List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setVolume(volume, LOCAL);
    }
  }

  @Override public final void adjustVolume(int mod, List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }

      // The new gain comes from the speaker's current volume plus mod, so each speaker shifts by
      // the same step from its own level.
      Gain newVolume = speaker.getVolume().add(mod);
      speaker.setVolume(newVolume, LOCAL);
    }
  }

  /**
   * Not final, unlike most methods here, so a subclass may replace it. Here an unknown id is
   * ignored.
   */
  @Override public void setLed(boolean on, String speakerId) {
    ConfigurableSpeaker speaker = findSpeaker(speakerId);
    if (speaker != null) {
      speaker.setLed(on);
    }
  }

  @Override public final void setMuted(boolean mute, List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setMuted(mute, LOCAL);
    }
  }

  @Override public final void applyLocation(Location location, List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      if (!COMPLETE.equals(speaker.getProgress())) {
        break;
      }
      speaker.setLocation(location, LOCAL);
    }
  }

  /**
   * Shifts one band by mod from its current value, and only when the speaker reports COMPLETE.
   * An unknown id is ignored.
   */
  @Override public final void adjustEqualizer(EqBand band, int mod, String speakerId) {
    ConfigurableSpeaker speaker = findSpeaker(speakerId);
    if (speaker != null && COMPLETE.equals(speaker.getProgress())) {
      BandValue newValue = speaker.getEqualizer(band).plus(mod);
      speaker.setEqualizer(band, newValue, LOCAL);
    }
  }

  /**
   * Exchanges the two positions instead of moving one item. On [a, b, c], moveSpeaker(0, 2) gives
   * [c, b, a]. The store gets the same indexes. Out-of-range indexes throw
   * IndexOutOfBoundsException from Collections.swap.
   */
  @Override public final void moveSpeaker(int from, int to) {
    Collections.swap(speakerOrder, from, to);
    storage.reorder(from, to);
  }

  /**
   * Speakers stay in both lists after disconnecting; only their own state changes.
   */
  @Override public final void disconnectSpeakers(List<String> speakerIds) {
    for (ConfigurableSpeaker speaker : selectSpeakers(speakerIds)) {
      speaker.disconnect();
    }
  }

  /**
   * Called once for each SpeakerInfo that addSpeakers receives, before the speaker is stored or
   * listed.
   */
  protected abstract T createSpeaker(SpeakerInfo speaker);

  /**
   * Takes one stored record; a null return makes loadSavedSpeakers skip that record.
   */
  protected abstract U loadSpeaker(String name);

  /**
   * Called after the batch is in both lists and, when a callback is given, in storage. The
   * callback is null on reload from storage.
   */
  protected abstract void onSpeakersAdded(List<T> speakers, SpeakerController.Callback callback);
}
