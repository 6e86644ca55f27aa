/*
 * Immutable equalizer level from -12 to 6 inclusive. The constructor rejects values outside that
 * range, while plus clamps its sum into it, so every instance holds a value in range.
 */
package com.fenbenor.audio.settings;

public class BandValue {

  private final Integer value;

  public BandValue(int value) {
    if (value < -12) {
      throw new IllegalArgumentException("Dev error: EQ value cannot be less than -12");
    }

    if (value > 6) {
      throw new IllegalArgumentException("Dev error: EQ value cannot be more than 6");
    }

    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Example: 4 plus 5 gives a raw 9, which is clamped to 6; -10 plus -5 gives -15, which is
   * clamped to -12.
   */
  public BandValue plus(int addedValue) {
    int rawResult = value + addedValue;

    if (rawResult < -12) {
      return new BandValue(-12);
    } else if (rawResult > 6) {
      return new BandValue(6);
    } else {
      return new BandValue(rawResult);
    }
  }

  public boolean isValid() {
    return value != null && value >= -12 && value <= 6;
  }

  @Override
  public String toString() {
    return value + "dB";
  }
}
