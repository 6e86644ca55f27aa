/*
 * Drives the multi-speaker EQ screen: reads speakers and band values from MultiSpeakerMode, sends
 * band deltas and crossover filters to SpeakerController, and tells the attached view what to
 * show. attachView renders title, EQ and crossover at once; refreshSpeakers feeds the current
 * speakers to CrossoverFilterResolver and runs again on every SpeakerIdEvent while a view is
 * attached. The picker list from buildFilterModes holds the common filters in sorted order, then
 * Default if a pairing exists; it must come out in the same order in openFilterPicker and
 * selectFilterMode, because the picker returns only an index.
 */
package com.fenbenor.rallazo.features.multieq;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.multieq.CrossoverFilterMode.CommonFilterMode;
import com.fenbenor.rallazo.features.multieq.CrossoverFilterMode.DefaultFilterMode;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerMode.GroupMode;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerMode.SystemMode;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.rallazo.a.GroupColors;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.bus.Bus;
import com.fenbenor.bus.SpeakerIdEvent;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MultiSpeakerEqPresenter implements EqView.EqChangeListener {
  private final SpeakerController speakerController;
  private final Bus bus;
  private final MultiSpeakerMode mode;
  private final CrossoverFilterResolver filterResolver;
  /**
   * Null after detachView; refreshView and onEvent check for that, the other view calls do not.
   */
  private MultiSpeakerEqView view;

  MultiSpeakerEqPresenter(
      SpeakerController speakerController,
      Bus bus,
      MultiSpeakerMode mode) {
    this.speakerController = speakerController;
    this.bus = bus;
    this.mode = mode;
    this.filterResolver = new CrossoverFilterResolver();
  }

  private void applyCommonFilter(CommonFilterMode commonFilterMode) {
    // One controller call applies the filter to every speaker id in the mode.
    speakerController.applyCrossoverFilter(commonFilterMode.getFilter(), mode.getSpeakerIds());
  }

  private int getTitleRes() {
    if (mode instanceof SystemMode) {
      return R.string.multi_speaker_eq_screen_title_system;
    } else {
      return R.string.multi_speaker_eq_screen_title_group;
    }
  }

  private int getGroupIconRes() {
    if (mode instanceof GroupMode) {
      return GroupColors.getIconResource(((GroupMode) mode).getGroupType());
    } else
      return -1;
  }

  /**
   * Refreshes the speaker crossover display.
   *
   * <p>Shows the resolved filter mode, or hides the crossover filter if any speaker lacks support.
   */
  private void refreshSpeakers() {
    if (allSpeakersSupportCrossover()) {
      List<Speaker> speakers = new ArrayList<>();
      for (String name : mode.getSpeakerIds()) {
        speakers.add(speakerController.getSpeaker(name));
      }
      // Updates resolver state; buildFilterModes and openFilterPicker later read the pairing from
      // this call.
      filterResolver.setSpeakers(speakers);
      view.showCrossoverFilter(filterResolver.resolveFilterMode());
    } else {
      view.hideCrossoverFilter();
    }
  }

  private boolean hasEqSpeakers() {
    // True as soon as any one model supports EQ.
    for (Model model : mode.getSpeakers()) {
      if (model.supportsFeature(Feature.EQ)) {
        return true;
      }
    }
    return false;
  }

  /**
   * An empty speaker list counts as all supporting crossover.
   */
  private boolean allSpeakersSupportCrossover() {
    for (Model model : mode.getSpeakers()) {
      if (!model.supportsFeature(Feature.CROSSOVER_FILTER)) {
        return false;
      }
    }
    return true;
  }

  private List<CrossoverFilterMode> buildFilterModes() {
    List<CrossoverFilterMode> modes = buildCrossoverModes();
    // Reflects the pairing from the last refreshSpeakers.
    if (filterResolver.hasPairedFilters()) {
      modes.add(new DefaultFilterMode());
    }
    return modes;
  }

  private List<CrossoverFilterMode> buildCrossoverModes() {
    List<CrossoverFilterMode> modes = new ArrayList<>();
    for (CrossoverFilter filter : commonCrossoverFilters()) {
      modes.add(new CommonFilterMode(filter));
    }
    return modes;
  }

  private List<CrossoverFilter> commonCrossoverFilters() {
    // Starts from every filter and keeps only those every model supports: models with {X, Y, Z}
    // and {Y, Z} leave {Y, Z}. The sort puts enum constants in declaration order.
    Set<CrossoverFilter> crossovers = EnumSet.allOf(CrossoverFilter.class);
    for (Model model : mode.getSpeakers()) {
      crossovers.retainAll(model.getSupportedCrossoverFilters());
    }
    List<CrossoverFilter> needsSorting = new ArrayList<>(crossovers);
    Collections.sort(needsSorting);
    return needsSorting;
  }

  private void applyPairedFilters() {
    Map<Model, CrossoverFilter> crossovers = filterResolver.getPairedFilters();
    for (String name : mode.getSpeakerIds()) {
      Speaker speaker = speakerController.getSpeaker(name);
      // Only existing speakers whose progress is COMPLETE receive a filter, each sent alone with
      // the filter mapped to its own model.
      if (speaker != null && Progress.COMPLETE.equals(speaker.getProgress())) {
        Model model = speaker.getModel();
        speakerController.applyCrossoverFilter(
            crossovers.get(model), Collections.singletonList(name));
      }
    }
  }

  void startListening() {
    bus.register(this);
  }

  void selectFilterMode(int selectedFilterIndex) {
    // The index refers to a list rebuilt here; -1 makes get throw IndexOutOfBoundsException.
    CrossoverFilterMode mode = buildFilterModes().get(selectedFilterIndex);
    if (mode instanceof CommonFilterMode) {
      applyCommonFilter((CommonFilterMode) mode);
    } else if (mode instanceof DefaultFilterMode) {
      applyPairedFilters();
    } else {
      throw new IllegalStateException("Dev error: unexpected filter mode.");
    }
    // Shows the chosen mode at once rather than waiting for a speaker event.
    view.showCrossoverFilter(mode);
  }

  void refreshView() {
    if (view != null) {
      view.showSpeakers(mode.getSpeakers());
    }
  }

  void openFilterPicker() {
    view.showFilterPicker(buildFilterModes(), filterResolver.resolveFilterMode());
  }

  void stopListening() {
    bus.unregister(this);
  }

  void detachView() {
    view = null;
  }

  void attachView(MultiSpeakerEqView view) {
    this.view = view;
    // Renders immediately, so the view must be ready to draw when it is attached.
    this.view.setToolbarTitle(getTitleRes(), getGroupIconRes());

    if (hasEqSpeakers()) {
      this.view.showEqBandValues(mode.getEqBandValues());
    } else {
      this.view.hideEqView();
    }
    refreshSpeakers();
  }

  @Override
  public void onBandChanged(EqBand band, BandValue value) {
    // Change is relative to the stored value: stored 3 and new 5 give delta 2, sent to each EQ
    // speaker. Storing the new value first makes the next change measure from 5.
    int delta = value.getValue() - mode.getEqBandValues().get(band).getValue();
    if (delta == 0) {
      return;
    }

    mode.setEqBandValue(value, band);
    for (String name : mode.getSpeakerIds()) {
      Speaker speaker = speakerController.getSpeaker(name);
      // Missing speakers and those without EQ are skipped.
      if (speaker == null || !speaker.supportsFeature(Feature.EQ)) {
        continue;
      }
      speakerController.adjustEqualizer(band, delta, name);
    }
  }

  /**
   * EventBus delivers on the main thread, and only between startListening and stopListening.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SpeakerIdEvent event) {
    if (view != null) {
      refreshSpeakers();
    }
  }
}
