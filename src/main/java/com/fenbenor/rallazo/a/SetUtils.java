/*
 * Returns a new set holding every element of the given sets, with each duplicate kept once. An
 * empty collection of sets gives an empty set.
 */
package com.fenbenor.rallazo.a;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class SetUtils {
  public static <T> Set<T> union(Collection<Set<T>> sets) {
    Set<T> combined = new HashSet<>();
    for (Set<T> s : sets) {
      combined.addAll(s);
    }
    return combined;
  }
}
