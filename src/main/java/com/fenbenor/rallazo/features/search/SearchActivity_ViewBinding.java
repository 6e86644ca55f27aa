/*
 * Connects SearchActivity's four bound view fields to views found by id under a given root: the
 * toolbar, the progress panel, the results panel and the no-results container. Each lookup fails
 * with an error naming the field if the view is missing or of another type. unbind nulls the
 * fields and clears its own target first, so a second call throws.
 */
package com.fenbenor.rallazo.features.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchInProgressView = Utils.findRequiredViewAsType(source, R.id.search_in_progress_view, "field 'searchInProgressView'", SearchInProgressView.class);
    target.searchResultsView = Utils.findRequiredViewAsType(source, R.id.search_results_view, "field 'searchResultsView'", SearchResultsView.class);
    target.noSearchResultsView = Utils.findRequiredViewAsType(source, R.id.no_search_results_view, "field 'noSearchResultsView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.searchInProgressView = null;
    target.searchResultsView = null;
    target.noSearchResultsView = null;
  }
}
