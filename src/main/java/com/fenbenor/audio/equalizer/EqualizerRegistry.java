/*
 * Exposes one shared Preset through static methods, so every caller reads and writes the same
 * three equalizer bands.
 */
package com.fenbenor.audio.equalizer;

import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.Map;

public final class EqualizerRegistry {

  /**
   * Created when the class loads and never reassigned, so band values last for the life of the
   * process.
   */
  private static Preset instance = new Preset();

  public static Map<EqBand, BandValue> getBands() {
    return instance.getBands();
  }

  public static void setBand(BandValue value, EqBand bandId) {
    instance.setBand(value, bandId);
  }
}
