/*
 * Holds a speaker's fixed id and model for SpeakerInfo; equals and hashCode use the id alone, so
 * two instances with one id but different models count as equal.
 */
package com.fenbenor.ble.base;

import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Model;

public abstract class BaseSpeaker implements SpeakerInfo {
  private final String id;
  private final Model model;

  public BaseSpeaker(String id, Model model) {
    this.id = id;
    this.model = model;
  }

  @Override public String getId() {
    return id;
  }

  @Override public Model getModel() {
    return model;
  }

  /**
   * True only when both fields are set; SavedSpeaker.fromJson uses this to drop parsed records
   * that lack either one.
   */
  protected boolean isValid() {
    return model != null && id != null;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof BaseSpeaker)) {
      return false;
    }

    BaseSpeaker that = (BaseSpeaker) o;

    return id.equals(that.id);
  }

  @Override public int hashCode() {
    return id.hashCode();
  }
}
