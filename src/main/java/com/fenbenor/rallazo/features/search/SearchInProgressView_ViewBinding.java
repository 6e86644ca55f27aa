/*
 * Connects SearchInProgressView's highlight bar field to the view with that id under a given root.
 * It fails with an error naming the field if the view is absent or not a HighlightBar. unbind
 * nulls the field and throws if the bindings were already cleared.
 */
package com.fenbenor.rallazo.features.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.HighlightBar;

public final class SearchInProgressView_ViewBinding implements Unbinder {
  private SearchInProgressView target;

  public SearchInProgressView_ViewBinding(SearchInProgressView target, View source) {
    this.target = target;

    target.searchingHighlightBar = Utils.findRequiredViewAsType(source, R.id.searching_highlight_bar, "field 'searchingHighlightBar'", HighlightBar.class);
  }

  @Override
  public void unbind() {
    SearchInProgressView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.searchingHighlightBar = null;
  }
}
