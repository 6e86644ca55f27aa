/*
 * Groups a list of speakers' current crossover filters by model and decides which filter mode, if
 * any, that state represents. setSpeakers must run before the other methods, because it fills
 * filtersByModel and pairedFilters, which hasPairedFilters, getPairedFilters and resolveFilterMode
 * only read. A pairing exists only for exactly two distinct models that both support the crossover
 * feature and each accept the other's per-model filter. resolveFilterMode returns a
 * CommonFilterMode when every speaker uses one filter, a DefaultFilterMode when each model's
 * speakers all use their paired filter, and null otherwise.
 */
package com.fenbenor.rallazo.features.multieq;

import com.fenbenor.rallazo.a.SetUtils;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles resolving the effective crossover filter for a set of speakers.
 *
 * <p>This class also handles resolving whether the state of crossover filters in a set of speakers
 * represents a {@link com.fenbenor.rallazo.features.multieq.CrossoverFilterMode.DefaultFilterMode}.
 */
final class CrossoverFilterResolver {
  private final List<Speaker> speakers;
  /**
   * Distinct current filters per model, rebuilt on every setSpeakers.
   */
  private Map<Model, Set<CrossoverFilter>> filtersByModel;
  /**
   * Null unless a pairing applies; otherwise maps each of the two models to the other model's
   * per-model filter.
   */
  private Map<Model, CrossoverFilter> pairedFilters;

  CrossoverFilterResolver() {
    this.speakers = new ArrayList<>();
  }

  private void groupSpeakersByModel() {
    filtersByModel = new HashMap<>();
    for (Speaker speaker : speakers) {
      Model model = speaker.getModel();
      CrossoverFilter filter = speaker.getCrossoverFilter();
      // Builds a fresh set from the earlier one plus this speaker's filter, so two speakers of one
      // model using X and Y give {X, Y}, and equal filters collapse.
      Set<CrossoverFilter> filters = new HashSet<>();
      if (filtersByModel.containsKey(model)) {
        filters.addAll(filtersByModel.get(model));
      }
      filters.add(filter);
      filtersByModel.put(model, filters);
    }
  }

  private void resolvePairedFilters() {
    List<Model> models = distinctModels();
    // One model or three models both fall here, and pairing is switched off.
    if (models.size() != 2) {
      pairedFilters = null;
      return;
    }

    Model firstModel = models.get(0);
    Model secondModel = models.get(1);
    if (!firstModel.supportsFeature(Feature.CROSSOVER_FILTER)
        || !secondModel.supportsFeature(Feature.CROSSOVER_FILTER)) {
      pairedFilters = null;
    } else {
      CrossoverFilter firstFilter = CrossoverFilter.forSpeakerModel(firstModel);
      CrossoverFilter secondFilter = CrossoverFilter.forSpeakerModel(secondModel);
      // Each model must accept the other's filter, since applying the pairing gives model A the
      // filter of model B and the reverse.
      if (firstFilter == null
          || secondFilter == null
          || !firstModel.getSupportedCrossoverFilters().contains(secondFilter)
          || !secondModel.getSupportedCrossoverFilters().contains(firstFilter)) {
        pairedFilters = null;
      } else {
        pairedFilters = new HashMap<>();
        // Cross-assigned: models A and B with filters fa and fb give A→fb and B→fa.
        pairedFilters.put(firstModel, secondFilter);
        pairedFilters.put(secondModel, firstFilter);
      }
    }
  }

  /**
   * Keeps first-seen order using equals, so which model counts as first depends on speaker order.
   */
  private List<Model> distinctModels() {
    List<Model> models = new ArrayList<>();
    for (Speaker speaker : speakers) {
      Model model = speaker.getModel();
      if (!models.contains(model)) {
        models.add(model);
      }
    }
    return models;
  }

  /**
   * True when every speaker of each paired model currently uses exactly that model's paired
   * filter. pairedFilters must be non-null, which callers check first.
   */
  private boolean isConsistent() {
    for (Map.Entry<Model, CrossoverFilter> entry : pairedFilters.entrySet()) {
      Model model = entry.getKey();
      // Two or more filters among one model's speakers means they cannot all be on the paired
      // filter.
      if (filtersByModel.get(model).size() != 1) {
        return false;
      }
      if (!entry.getValue().equals(filtersByModel.get(model).iterator().next())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Configure the speakers to use to resolve the effective crossover filter.
   *
   * @param s The extant speakers.
   */
  void setSpeakers(List<Speaker> s) {
    speakers.clear();
    speakers.addAll(s);
    groupSpeakersByModel();
    resolvePairedFilters();
  }

  boolean hasPairedFilters() {
    return pairedFilters != null;
  }

  Map<Model, CrossoverFilter> getPairedFilters() {
    return pairedFilters;
  }

  CrossoverFilterMode resolveFilterMode() {
    // Size 1 means every speaker, across all models, uses the same filter; with no speakers the
    // union is empty and, with no pairing, null is returned.
    Set<CrossoverFilter> commonFilters = SetUtils.union(filtersByModel.values());
    CrossoverFilterMode mode = null;
    if (commonFilters.size() == 1) {
      mode = new CrossoverFilterMode.CommonFilterMode(commonFilters.iterator().next());
    } else if (hasPairedFilters() && isConsistent()) {
      mode = new CrossoverFilterMode.DefaultFilterMode();
    }
    // Null covers mixed filters that match neither a common filter nor the pairing.
    return mode;
  }
}
