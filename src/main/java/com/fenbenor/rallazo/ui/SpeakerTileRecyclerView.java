/*
 * Caps the RecyclerView's measured width at a maximum dimension and otherwise measures it exactly
 * as the parent asks.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.fenbenor.rallazo.R;

public class SpeakerTileRecyclerView extends RecyclerView {
    private final int maxWidth =
            getResources().getDimensionPixelSize(R.dimen.speaker_tile_view_max_width);

    public SpeakerTileRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int currentWidth = MeasureSpec.getSize(widthSpec);
        // For example, a 900px spec with a 600px maximum becomes an EXACTLY 600px spec whatever
        // its original mode; the height spec is never changed.
        if (currentWidth > maxWidth) {
            final int clampedWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            super.onMeasure(clampedWidth, heightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
