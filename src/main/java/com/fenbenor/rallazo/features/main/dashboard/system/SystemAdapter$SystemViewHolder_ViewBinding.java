/*
 * Connects the seven view fields of a SystemAdapter.SystemViewHolder to views found by id under a
 * source view, and unbind sets those fields back to null. One instance serves one target. A second
 * unbind throws, because the first one clears the target.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.GainIndicatorView;

public final class SystemAdapter$SystemViewHolder_ViewBinding implements Unbinder {
  private SystemAdapter.SystemViewHolder target;

  public SystemAdapter$SystemViewHolder_ViewBinding(SystemAdapter.SystemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView fails when the id is missing from source. The quoted text names the field
    // in that error.
    target.speakerView = Utils.findRequiredView(source, R.id.speaker_view, "field 'speakerView'");
    // The AsType lookups also check that the found view is of the given class before assigning it.
    target.speakerTitleLabel = Utils.findRequiredViewAsType(source, R.id.speaker_title_label, "field 'speakerTitleLabel'", TextView.class);
    target.speakerGainIndicator = Utils.findRequiredViewAsType(source, R.id.speaker_gain_indicator, "field 'speakerGainIndicator'", GainIndicatorView.class);
    target.speakerImageView = Utils.findRequiredViewAsType(source, R.id.speaker_image_view, "field 'speakerImageView'", ImageView.class);
    target.groupIconsContainer = Utils.findRequiredViewAsType(source, R.id.group_icons_container, "field 'groupIconsContainer'", LinearLayout.class);
    target.setupIconView = Utils.findRequiredView(source, R.id.setup_icon_image_view, "field 'setupIconView'");
    target.signalStateView = Utils.findRequiredViewAsType(source, R.id.signal_state_view, "field 'signalStateView'", SignalStateView.class);
  }

  @Override
  public void unbind() {
    SystemAdapter.SystemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so any later unbind hits the exception above.
    this.target = null;

    target.speakerView = null;
    target.speakerTitleLabel = null;
    target.speakerGainIndicator = null;
    target.speakerImageView = null;
    target.groupIconsContainer = null;
    target.setupIconView = null;
    target.signalStateView = null;
  }
}
