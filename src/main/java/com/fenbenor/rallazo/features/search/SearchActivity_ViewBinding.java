package com.fenbenor.rallazo.features.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.a.c_2;

import com.fenbenor.rallazo.R;

public final class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = c_2.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchInProgressView = c_2.a(source, R.id.search_in_progress_view, "field 'searchInProgressView'", SearchInProgressView.class);
    target.searchResultsView = c_2.a(source, R.id.search_results_view, "field 'searchResultsView'", SearchResultsView.class);
    target.noSearchResultsView = c_2.a(source, R.id.no_search_results_view, "field 'noSearchResultsView'", ViewGroup.class);
  }
}
