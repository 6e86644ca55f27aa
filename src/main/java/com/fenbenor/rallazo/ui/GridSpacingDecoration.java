package com.fenbenor.rallazo.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a specific amount of space between each of the items displayed in a grid with a specific
 * span count.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state) {
        // Only the position's column and whether it lies past the first row are used.
        int position = parent.getChildAdapterPosition(view);

        // Split the spacing between neighbouring columns so every column keeps the same width
        int column = position % spanCount;
        // For example, spanCount = 3 and spacing = 12 give left/right insets of 0/8, 4/4 and 8/0.
        // Every column loses 8px, so all columns keep the same width.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Items in the first row get no top spacing. Every later row is separated by the spacing.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
