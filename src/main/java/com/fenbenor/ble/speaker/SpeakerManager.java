/*
 * Runs the base manager with SpeakerImpl objects built from SavedSpeaker records, with no
 * Bluetooth traffic. Connecting, aborting and adding just set each speaker's state, and added
 * speakers are marked COMPLETE at once. Stored records are rebuilt through SavedSpeaker.fromJson.
 */
package com.fenbenor.ble.speaker;

import static com.fenbenor.speaker.profile.Progress.COMPLETE;
import static com.fenbenor.speaker.profile.Progress.NOT_STARTED;

import com.fenbenor.speaker.api.GroupController;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.ble.base.BaseSpeakerManager;
import com.fenbenor.bus.BusImpl;

import java.util.List;

public final class SpeakerManager extends BaseSpeakerManager<SpeakerImpl, SavedSpeaker>
  implements SpeakerController {

  public SpeakerManager(GroupController storage) {
    super(storage);
  }

  @Override public void setLed(boolean on, String speakerId) {
    // No-op
  }

  @Override protected void onSpeakersAdded(List<SpeakerImpl> speakers,
    Callback callback) {
    // Every added speaker becomes COMPLETE before the callback runs, so the caller can apply
    // settings at once. A null callback, on reload, skips the notification.
    for (SpeakerImpl speaker : speakers) {
      speaker.setState(COMPLETE);
    }

    if (callback != null) {
      callback.onComplete();
    }
  }

  @Override protected SpeakerImpl createSpeaker(SpeakerInfo speaker) {
    // Casts to SavedSpeaker, so callers must pass records of that class, such as those from
    // ScanScheduler or loadSpeaker.
    return new SpeakerImpl((SavedSpeaker) speaker, BusImpl.getInstance());
  }

  @Override public void connectSpeaker(String speakerId) {
    SpeakerImpl speaker = findSpeaker(speakerId);
    if (speaker != null) {
      speaker.setState(COMPLETE);
    }
  }

  @Override public void abortConnecting(String speakerId) {
    SpeakerImpl speaker = findSpeaker(speakerId);
    if (speaker != null) {
      speaker.setState(NOT_STARTED);
    }
  }

  @Override protected SavedSpeaker loadSpeaker(String name) {
    return SavedSpeaker.fromJson(name);
  }
}
