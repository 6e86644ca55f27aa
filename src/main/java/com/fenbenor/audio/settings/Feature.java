/*
 * Lists settable features. toString gives lowercase words, so CROSSOVER_FILTER prints as
 * "crossover filter".
 */
package com.fenbenor.audio.settings;

import java.util.Locale;

public enum Feature {
  CROSSOVER_FILTER,
  EQ,
  LOCATION;

  @Override
  public String toString() {
    return super.toString().replace('_', ' ').toLowerCase(Locale.ENGLISH);
  }
}
