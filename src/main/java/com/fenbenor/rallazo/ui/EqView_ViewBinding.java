/*
 * Wires EqView's three seek bars, their containers and the seekBars list from the inflated layout,
 * and clears every field on unbind.
 */
package com.fenbenor.rallazo.ui;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class EqView_ViewBinding implements Unbinder {
    private EqView target;

    public EqView_ViewBinding(EqView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view found is not a SeekBar.
        target.bassSeekBar = Utils.findRequiredViewAsType(source, R.id.bass_seek_bar, "field 'bassSeekBar'", SeekBar.class);
        target.midSeekBar = Utils.findRequiredViewAsType(source, R.id.mid_seek_bar, "field 'midSeekBar'", SeekBar.class);
        target.trebleSeekBar = Utils.findRequiredViewAsType(source, R.id.treble_seek_bar, "field 'trebleSeekBar'", SeekBar.class);
        // The containers are bound as plain views because EqView reads only their left edge and
        // width.
        target.bassSeekBarContainer = Utils.findRequiredView(source, R.id.bass_seek_bar_container, "field 'bassSeekBarContainer'");
        target.midSeekBarContainer = Utils.findRequiredView(source, R.id.mid_seek_bar_container, "field 'midSeekBarContainer'");
        target.trebleSeekBarContainer = Utils.findRequiredView(source, R.id.treble_seek_bar_container, "field 'trebleSeekBarContainer'");
        // The list looks up the same three ids again, so it holds the same instances as the single
        // fields, in bass, mid, treble order; EqView's setup loop iterates it.
        target.seekBars = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.bass_seek_bar, "field 'seekBars'", SeekBar.class),
                Utils.findRequiredViewAsType(source, R.id.mid_seek_bar, "field 'seekBars'", SeekBar.class),
                Utils.findRequiredViewAsType(source, R.id.treble_seek_bar, "field 'seekBars'", SeekBar.class));
    }

    @Override
    public void unbind() {
        EqView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind throws instead of clearing the fields
        // twice.
        this.target = null;

        target.bassSeekBar = null;
        target.midSeekBar = null;
        target.trebleSeekBar = null;
        target.bassSeekBarContainer = null;
        target.midSeekBarContainer = null;
        target.trebleSeekBarContainer = null;
        target.seekBars = null;
    }
}
