/*
 * Operations the presenter calls on the screen; a null mode in showCrossoverFilter means no common
 * or paired state, and the picker's selected mode may be null.
 */
package com.fenbenor.rallazo.features.multieq;

import com.fenbenor.speaker.profile.Model;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.List;
import java.util.Map;

interface MultiSpeakerEqView {
  void setToolbarTitle(int title, int icon);

  void showCrossoverFilter(CrossoverFilterMode mode);

  void showSpeakers(List<Model> speakers);

  void showFilterPicker(List<CrossoverFilterMode> modes, CrossoverFilterMode selected);

  void showEqBandValues(Map<EqBand, BandValue> bandMap);

  void hideEqView();

  void hideCrossoverFilter();
}
