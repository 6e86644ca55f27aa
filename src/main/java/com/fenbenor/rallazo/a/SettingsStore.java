/*
 * Stores the list of speaker configurations as one JSON string under the "groups" preference key,
 * using Moshi. On a read, if the JSON decodes to null or any entry fails its own validity check,
 * the list is replaced with an empty one and read again.
 */
package com.fenbenor.rallazo.a;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenbenor.speaker.api.SpeakerStorage;
import com.fenbenor.speaker.profile.Configuration;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

public final class SettingsStore implements SpeakerStorage {
  private final Moshi moshi;

  private final SharedPreferences prefs;

  public SettingsStore(SharedPreferences prefs) {
    this.prefs = prefs;

    moshi = new Moshi.Builder().build();
  }

  private <T> JsonAdapter<List<T>> listAdapter(Class<T> contentType) {
    ParameterizedType type = Types.newParameterizedType(List.class, contentType);
    return moshi.adapter(type);
  }

  @NonNull @Override public List<Configuration> getEntries() {
    // An absent key gives an empty string. Moshi fails to parse it with an IOException, which the
    // catch below turns into an empty list without writing anything.
    String rawSettings = prefs.getString("groups", "");
    try {
      List<Configuration> entries = listAdapter(Configuration.class).fromJson(rawSettings);
      if (entries != null) {
        for (Configuration entry : entries) {
          if (!entry.isValid()) {
            // discard any previous data
            setEntries(Collections.<Configuration>emptyList());
            // The recursion ends because the empty list just written parses back with no entries
            // left to reject.
            return getEntries();
          }
        }
      } else {
        setEntries(Collections.<Configuration>emptyList());
        return getEntries();
      }
      return entries;
    } catch (IOException e) {
      return Collections.emptyList();
    }
  }

  @Override public void setEntries(List<Configuration> entries) {
    String encoded = listAdapter(Configuration.class).toJson(entries);
    prefs.edit().putString("groups", encoded).apply();
  }
}
