/*
 * Butter Knife binding that looks up the activity's four views under the given root, stores them
 * in its fields and routes clicks on the crossover filter view to onCrossoverFilterViewTapped.
 * unbind clears the fields and the click listener, and throws when called a second time.
 */
package com.fenbenor.rallazo.features.multieq;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;

public final class MultiSpeakerEqActivity_ViewBinding implements Unbinder {
  private MultiSpeakerEqActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been nulled.
   */
  private View crossoverFilterViewSource;

  public MultiSpeakerEqActivity_ViewBinding(final MultiSpeakerEqActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.multiSpeakerImageWrapper = Utils.findRequiredViewAsType(source, R.id.multi_speaker_image_wrapper,
        "field 'multiSpeakerImageWrapper'", MultiSpeakerImageWrapper.class);
    target.eqView = Utils.findRequiredViewAsType(source, R.id.eq_view, "field 'eqView'", EqView.class);
    // Throws if the id is absent from the layout; the message names both the field and the click
    // method that rely on it.
    view = Utils.findRequiredView(source, R.id.crossover_filter_view, "field 'crossoverFilterView' and method 'onCrossoverFilterViewTapped'");
    target.crossoverFilterView = Utils.castView(view, R.id.crossover_filter_view, "field 'crossoverFilterView'", SpeakerFeatureStateView.class);
    crossoverFilterViewSource = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCrossoverFilterViewTapped();
      }
    });
  }

  @Override
  public void unbind() {
    MultiSpeakerEqActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.multiSpeakerImageWrapper = null;
    target.eqView = null;
    target.crossoverFilterView = null;

    crossoverFilterViewSource.setOnClickListener(null);
    crossoverFilterViewSource = null;
  }
}
