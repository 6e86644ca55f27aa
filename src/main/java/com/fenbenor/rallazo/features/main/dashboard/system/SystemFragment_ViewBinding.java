/*
 * Connects the four view fields of a SystemFragment to views under a source view and routes clicks
 * on the playback mode row to onPlaybackModeViewTapped. unbind clears those fields and removes the
 * click listener. A second unbind throws, because the first one clears the target.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;

public final class SystemFragment_ViewBinding implements Unbinder {
  private SystemFragment target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View playbackModeClickView;

  public SystemFragment_ViewBinding(final SystemFragment target, View source) {
    this.target = target;

    View view;
    target.systemRecyclerView = Utils.findRequiredViewAsType(source, R.id.system_recycler_view, "field 'systemRecyclerView'", RecyclerView.class);
    target.speakerGainSeekBar = Utils.findRequiredViewAsType(source, R.id.system_gain_seek_bar, "field 'speakerGainSeekBar'", SeekBar.class);
    target.muteButton = Utils.findRequiredViewAsType(source, R.id.button_mute, "field 'muteButton'", ImageButton.class);
    // One lookup serves both as the field and as the click target; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.playback_mode_view, "field 'playbackModeView' and method 'onPlaybackModeViewTapped'");
    target.playbackModeView = Utils.castView(view, R.id.playback_mode_view, "field 'playbackModeView'", SpeakerFeatureStateView.class);
    playbackModeClickView = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlaybackModeViewTapped();
      }
    });
  }

  @Override
  public void unbind() {
    SystemFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so any later unbind hits the exception above.
    this.target = null;

    target.systemRecyclerView = null;
    target.speakerGainSeekBar = null;
    target.muteButton = null;
    target.playbackModeView = null;

    // Removing the listener stops a later tap from calling a fragment that has been unbound.
    playbackModeClickView.setOnClickListener(null);
    playbackModeClickView = null;
  }
}
