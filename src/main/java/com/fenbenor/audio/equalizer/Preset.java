/*
 * Holds the bass, mid and treble levels of an equalizer. getBands copies the current references
 * into a new map keyed by band, setBand replaces the level for one band, and isValid checks all
 * three.
 */
package com.fenbenor.audio.equalizer;

import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.HashMap;
import java.util.Map;

public class Preset {

  private BandValue bass = new BandValue(0);
  private BandValue mid = new BandValue(0);
  private BandValue treble = new BandValue(0);

  public Map<EqBand, BandValue> getBands() {
    // A fresh map is built on each call, so changes to the returned map do not reach the preset,
    // though the BandValue objects are the same ones it holds.
    Map<EqBand, BandValue> result = new HashMap<>();
    result.put(EqBand.BASS, bass);
    result.put(EqBand.MID, mid);
    result.put(EqBand.TREBLE, treble);
    return result;
  }

  public void setBand(BandValue value, EqBand bandId) {
    switch (bandId) {
      case BASS:
        bass = value;
        break;
      case MID:
        mid = value;
        break;
      case TREBLE:
        treble = value;
        break;
      default:
        // Reached only if EqBand gains a constant that has no case above.
        throw new IllegalArgumentException("Dev error: EQ does not exist");
    }
  }

  /**
   * Null is checked because setBand stores whatever value it is given, including null.
   */
  public boolean isValid() {
    return bass != null && bass.isValid()
        && mid != null && mid.isValid()
        && treble != null && treble.isValid();
  }
}
