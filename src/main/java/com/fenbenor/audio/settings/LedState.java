/*
 * Lists LED modes. toString swaps underscores for spaces and lowercases the name, so FLASH_WHITE
 * prints as "flash white".
 */
package com.fenbenor.audio.settings;

import java.util.Locale;

public enum LedState {
  NORMAL,
  OFF,
  ON,
  FLASH,
  ON_WHITE,
  ON_BLUE,
  FLASH_WHITE,
  FLASH_BLUE;

  @Override
  public String toString() {
    return super.toString().replaceAll("_", " ").toLowerCase(Locale.ENGLISH);
  }
}
