/*
 * Binds the results view's recycler view, connect button and progress bar by id, and routes button
 * clicks to onConnectButtonTapped. unbind clears those fields and removes the click listener.
 */
package com.fenbenor.rallazo.features.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class SearchResultsView_ViewBinding implements Unbinder {
    private SearchResultsView target;
    private View connectButtonView;

    public SearchResultsView_ViewBinding(final SearchResultsView target, View source) {
        this.target = target;
        target.searchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_recycler_view, "field 'searchResultsRecyclerView'", RecyclerView.class);
        // One lookup serves both the field and the click method, so its error message names both.
        View view = Utils.findRequiredView(source, R.id.connect_button, "field 'connectButton' and method 'onConnectButtonTapped'");
        target.connectButton = Utils.castView(view, R.id.connect_button, "field 'connectButton'", Button.class);
        // Kept so unbind can still remove the click listener after the target's button field is
        // cleared.
        this.connectButtonView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a fast double tap reaches onConnectButtonTapped once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConnectButtonTapped();
            }
        });
        target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        SearchResultsView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.searchResultsRecyclerView = null;
        target.connectButton = null;
        target.progressBar = null;
        // Removing the listener stops the button from calling into the view after unbinding.
        this.connectButtonView.setOnClickListener(null);
        this.connectButtonView = null;
    }
}
