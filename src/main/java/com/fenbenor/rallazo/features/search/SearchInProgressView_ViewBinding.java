package com.fenbenor.rallazo.features.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.c_2;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.HighlightBar;

/**
 * Binds the highlight bar from source, which must contain a HighlightBar with this id.
 */
public final class SearchInProgressView_ViewBinding implements Unbinder {
  private SearchInProgressView target;

  public SearchInProgressView_ViewBinding(SearchInProgressView target, View source) {
    this.target = target;

    target.searchingHighlightBar = c_2.a(source, R.id.searching_highlight_bar, "field 'searchingHighlightBar'", HighlightBar.class);
  }
}
