/*
 * Panel shown when a search finds nothing. Every constructor inflates the same content into this
 * RelativeLayout and sets its padding. The left and right padding come from the
 * double_screen_padding dimension, and the top and bottom padding from default_screen_padding.
 */
package com.fenbenor.rallazo.features.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenbenor.rallazo.R;

public final class NoSearchResultsView extends RelativeLayout {

    public NoSearchResultsView(Context context) {
        super(context);
        initView(context);
    }

    public NoSearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoSearchResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as the root, the inflated children are attached directly under this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_no_search_results, this);

        int sidePadding = getResources().getDimensionPixelSize(R.dimen.double_screen_padding);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.default_screen_padding);
        setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
    }
}
