/*
 * Lists the crossover settings: off, four fixed frequencies and per-speaker presets, a few of
 * which are linked to a speaker Model. forSpeakerModel finds the constant for a model, and
 * getDisplayString turns any constant into its label.
 */
package com.fenbenor.audio.settings;

import com.fenbenor.speaker.profile.Model;

import java.util.regex.Pattern;

public enum CrossoverFilter {

  OFF(null),

  FREQ_80_HZ(null),
  FREQ_100_HZ(null),
  FREQ_120_HZ(null),
  FREQ_150_HZ(null),

  ELX200_10P(Model.ELX200_10P),
  ELX200_12P(Model.ELX200_12P),
  ELX200_15P(Model.ELX200_15P),
  ZXA1(null),
  EKX_12P(null),
  EKX_15P(null),
  ELX112P(null),
  ELX115P(null),
  ZLX_12P(null),
  ZLX_15P(null),

  ELX200_12SP(Model.ELX200_12SP),
  ELX200_18SP(Model.ELX200_18SP),
  ZXA1_SUB(null),
  EKX_15SP(null),
  EKX_18SP(null),
  ELX118P(null);

  private static final Pattern UNDERSCORE_PATTERN = Pattern.compile("_");

  private final Model speakerModel;

  CrossoverFilter(Model speakerModel) {
    this.speakerModel = speakerModel;
  }

  /**
   * The model must be non-null because equals is called on it. Constants with a null model never
   * match, so the method returns the first linked constant, or null when the model has none.
   */
  public static CrossoverFilter forSpeakerModel(Model model) {
    for (CrossoverFilter cf : CrossoverFilter.values()) {
      if (model.equals(cf.speakerModel)) {
        return cf;
      }
    }

    return null;
  }

  public String getDisplayString() {
    switch (this) {
      case FREQ_80_HZ:
        return "80Hz";
      case FREQ_100_HZ:
        return "100Hz";
      case FREQ_120_HZ:
        return "120Hz";
      case FREQ_150_HZ:
        return "150Hz";
      case OFF:
        return "Off";
      default:
        // Underscores become hyphens, so ELX200_10P displays as ELX200-10P.
        return UNDERSCORE_PATTERN.matcher(name()).replaceAll("-");
    }
  }

  public Model getSpeakerModel() {
    return speakerModel;
  }

  @Override
  public String toString() {
    return getDisplayString();
  }
}
