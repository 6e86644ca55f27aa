/*
 * Binds the two TextView fields of SpeakerFeatureStateView to views found by ID in the source
 * view, and nulls them again on unbind.
 */
package com.fenbenor.rallazo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenbenor.rallazo.R;

public final class SpeakerFeatureStateView_ViewBinding implements Unbinder {
    private SpeakerFeatureStateView target;

    public SpeakerFeatureStateView_ViewBinding(SpeakerFeatureStateView target, View source) {
        this.target = target;
        target.headerLabel = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.speaker_feature_state_header_label,
                "field 'headerLabel'",
                TextView.class);
        target.valueLabel = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.speaker_feature_state_value_label,
                "field 'valueLabel'",
                TextView.class);
    }

    @Override
    public void unbind() {
        SpeakerFeatureStateView target = this.target;
        // A second unbind call throws, since the first one nulled the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so this binding no longer refers to the view once unbinding
        // starts.
        this.target = null;

        target.headerLabel = null;
        target.valueLabel = null;
    }
}
