/*
 * Keeps the ordered list of speaker names as a JSON string under the "speakers" preference key. A
 * read that fails to parse or decodes to null resets the stored list to empty and reads again, so
 * getNames returns a list instead of throwing. Adding copies the list before appending, reordering
 * swaps two positions, and clear wipes every key in the preferences file.
 */
package com.fenbenor.rallazo.a;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.NonNull;

import com.fenbenor.speaker.api.GroupController;
import com.fenbenor.bluetooth.gatt.BluetoothDeviceAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserStore implements GroupController {
  private final SharedPreferences prefs;
  private final Moshi moshi;

  /**
   * Package-private, so only code in this package can create instances.
   */
  UserStore(SharedPreferences prefs) {
    this.prefs = prefs;

    moshi = new Moshi.Builder()
        .add(new BluetoothDeviceAdapter())
        .build();
  }

  private <T> JsonAdapter<List<T>> listAdapter(Class<T> contentType) {
    ParameterizedType type = Types.newParameterizedType(List.class, contentType);
    return moshi.adapter(type);
  }

  private void saveSpeakers(List<String> speakers) {
    Editor editor = prefs.edit();
    String converted = listAdapter(String.class).toJson(speakers);
    editor.putString("speakers", converted);
    editor.apply();
  }

  @NonNull
  @Override public List<String> getNames() {
    String rawNames = prefs.getString("speakers", "");
    try {
      List<String> parsed = listAdapter(String.class).fromJson(rawNames);
      if (parsed == null) {
        saveSpeakers(Collections.<String>emptyList());
        // The recursion stops because the empty list just saved parses back as an empty list.
        return getNames();
      } else {
        return parsed;
      }
    } catch (Exception e) {
      // reset stored speaker names
      saveSpeakers(Collections.<String>emptyList());
      return getNames();
    }
  }

  @Override public void reorder(int oldPosition, int newPosition) {
    List<String> names = getNames();
    // Swaps instead of moving, so reordering positions 0 and 3 of [a, b, c, d] gives [d, b, c, a].
    // Both positions must be in range, or Collections.swap throws IndexOutOfBoundsException.
    Collections.swap(names, oldPosition, newPosition);
    String converted = listAdapter(String.class).toJson(names);
    Editor editor = prefs.edit();
    editor.putString("speakers", converted).apply();
  }

  @Override public void addName(String name) {
    List<String> names = new ArrayList<>(getNames());
    names.add(name);
    saveSpeakers(names);
  }

  @Override
  public void clear() {
    // Removes every key in this preferences file, not just the speaker names.
    prefs.edit().clear().apply();
  }
}
