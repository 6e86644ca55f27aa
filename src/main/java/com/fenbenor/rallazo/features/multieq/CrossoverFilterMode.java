package com.fenbenor.rallazo.features.multieq;

import com.fenbenor.audio.settings.CrossoverFilter;

/**
 * Type-safe identifiers of crossover filter modes supported in the context of display and filter
 * selection in data sets of multiple speaker models.
 */
abstract class CrossoverFilterMode {
  /** A specific crossover filter common to all speakers represented. */
  static final class CommonFilterMode extends CrossoverFilterMode {
    private final CrossoverFilter filter;

    CommonFilterMode(CrossoverFilter filter) {
      this.filter = filter;
    }

    String getDisplayName() {
      return filter.getDisplayString();
    }

    CrossoverFilter getFilter() {
      return filter;
    }

    @Override
    public boolean equals(Object o) {
      // CrossoverFilter is an enum, so == compares filters. hashCode follows the same filter,
      // which keeps equal modes hashing equally.
      boolean same = this == o;
      if (!same && (o instanceof CommonFilterMode)) {
        same = filter == ((CommonFilterMode) o).filter;
      }
      return same;
    }

    @Override
    public int hashCode() {
      return filter.hashCode();
    }

    @Override
    public String toString() {
      return "Common(" + getDisplayName() + ")";
    }
  }

  /**
   * A "Default" mode where crossover filters on different speakers serve the same purpose but have
   * type-specific values.
   *
   * <p>This mode can only occur if there are exactly two speaker models and each model supports the
   * default filter of the other one.
   *
   * <p>This mode operates by applying the paired filter to each applicable speaker individually.
   */
  static final class DefaultFilterMode extends CrossoverFilterMode {
    DefaultFilterMode() {}

    @Override
    public boolean equals(Object o) {
      // All Default instances are equal, so indexOf finds a freshly built Default in the picker
      // list.
      return this == o || (o instanceof DefaultFilterMode);
    }

    @Override
    public int hashCode() {
      // A constant hash is consistent with every instance being equal.
      return 1;
    }

    @Override
    public String toString() {
      return "Default";
    }
  }

  /**
   * The private constructor limits subclasses to the two nested here.
   */
  private CrossoverFilterMode() {}
}
