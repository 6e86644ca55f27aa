/*
 * A plain id-and-model speaker record that turns into JSON and back through a Moshi adapter. It
 * also makes random records for ScanScheduler. Records from fromJson are checked with isValid.
 */
package com.fenbenor.ble.speaker;

import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.ble.base.BaseSpeaker;
import com.fenbenor.speaker.profile.Model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import timber.log.Timber;

final class SavedSpeaker extends BaseSpeaker {
  private static final List<Model> MODELS = Arrays.asList(Model.ELX200_10P, Model.ELX200_12P,
    Model.ELX200_15P, Model.ELX200_12SP, Model.ELX200_18SP);

  private static final JsonAdapter<SavedSpeaker> ADAPTER = new Moshi.Builder().build()
    .adapter(SavedSpeaker.class);

  private SavedSpeaker(String id, Model model) {
    super(id, model);
  }

  static SpeakerInfo createRandom() {
    // A new Random picks one of the five listed models with equal chance. The random UUID id makes
    // each result unequal to the others.
    Model model = MODELS.get(new Random().nextInt(MODELS.size()));
    return new SavedSpeaker(UUID.randomUUID().toString(), model);
  }

  static SavedSpeaker fromJson(String json) {
    try {
      SavedSpeaker speaker = ADAPTER.fromJson(json);
      // Returns null for JSON that parses to null, for records missing id or model, and for any
      // exception thrown while parsing, which is logged.
      return speaker != null && speaker.isValid() ? speaker : null;
    } catch (Exception e) {
      Timber.e(e);
      return null;
    }
  }

  @Override public String serialize() {
    return ADAPTER.toJson(this);
  }
}
