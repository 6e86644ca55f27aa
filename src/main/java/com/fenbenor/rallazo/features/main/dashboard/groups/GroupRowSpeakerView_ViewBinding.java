/*
 * Fills the speaker item's icon, title and speaker image fields from views under the given root,
 * failing on any missing id, and clears all three fields on unbind.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class GroupRowSpeakerView_ViewBinding implements Unbinder {
  private GroupRowSpeakerView target;

  /**
   * ButterKnife.bind in the view's constructor creates this binding, so a layout that lacks one of
   * these ids fails as soon as the view is constructed.
   */
  public GroupRowSpeakerView_ViewBinding(GroupRowSpeakerView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon_image_view, "field 'iconImageView'", ImageView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", TextView.class);
    target.speakerImageView = Utils.findRequiredViewAsType(source, R.id.speaker_image_view, "field 'speakerImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupRowSpeakerView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.titleLabel = null;
    target.speakerImageView = null;
  }
}
