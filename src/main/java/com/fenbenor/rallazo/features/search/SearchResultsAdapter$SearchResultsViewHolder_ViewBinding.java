/*
 * Looks up the four child views of a search result cell by id and stores them in the view holder's
 * fields, then clears those fields again on unbind.
 */
package com.fenbenor.rallazo.features.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class SearchResultsAdapter$SearchResultsViewHolder_ViewBinding implements Unbinder {
    private SearchResultsAdapter.SearchResultsViewHolder target;

    public SearchResultsAdapter$SearchResultsViewHolder_ViewBinding(SearchResultsAdapter.SearchResultsViewHolder target, View source) {
        this.target = target;
        // Each required lookup throws, naming the field, if the layout lacks the id, so a layout
        // mismatch fails at bind time rather than as a later null.
        target.speakerTitleLabel = Utils.findRequiredViewAsType(source, R.id.speaker_title_label, "field 'speakerTitleLabel'", TextView.class);
        target.speakerSelectedIndicator = Utils.findRequiredView(source, R.id.speaker_selected_indicator, "field 'speakerSelectedIndicator'");
        target.speakerGainIndicator = Utils.findRequiredView(source, R.id.speaker_gain_indicator, "field 'speakerGainIndicator'");
        target.speakerImageView = Utils.findRequiredViewAsType(source, R.id.speaker_image_view, "field 'speakerImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchResultsAdapter.SearchResultsViewHolder target = this.target;
        // target is nulled by the first unbind, so a second call reaches this throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.speakerTitleLabel = null;
        target.speakerSelectedIndicator = null;
        target.speakerGainIndicator = null;
        target.speakerImageView = null;
    }
}
