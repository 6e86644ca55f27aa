/*
 * Lists four locations, each printed by toString as its lowercase name, such as "tripod".
 */
package com.fenbenor.audio.settings;

import java.util.Locale;

public enum Location {
  MONITOR,
  SUSPEND,
  TRIPOD,
  WALL;

  @Override
  public String toString() {
    return super.toString().toLowerCase(Locale.ENGLISH);
  }
}
