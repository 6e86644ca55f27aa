/*
 * The constructor builds one vertical cell per Shape value, an icon above a highlight bar, gives
 * every cell equal width, and keeps both views in EnumMaps keyed by shape. setEnabledGroups dims
 * and disables icons. The visible bar is derived from two independent settings, the chosen shape
 * and the visible flag, so they can be set in either order.
 */
package com.fenbenor.rallazo.features.group.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.GroupColors;
import com.fenbenor.rallazo.ui.HighlightBar;
import com.fenbenor.speaker.profile.Shape;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The row of the five group shapes. Only enabled shapes can be tapped, and a highlight bar marks
 * the chosen one.
 */
public final class GroupLabelsView extends LinearLayout {

    interface OnGroupTappedListener {
        void onGroupTapped(Shape group);
    }

    /**
     * The EnumMaps iterate in Shape declaration order and hold one entry per shape once
     * construction is done.
     */
    private final Map<Shape, ImageView> icons = new EnumMap<>(Shape.class);
    private final Map<Shape, HighlightBar> highlights = new EnumMap<>(Shape.class);
    private OnGroupTappedListener listener;
    private Shape selected;
    /**
     * Starts false, so no bar shows until setHighlightVisible(true) is called, even if a shape is
     * already selected.
     */
    private boolean highlightVisible;

    public GroupLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = getResources().getDimensionPixelSize(R.dimen.minimum_tap_size);
        for (final Shape shape : Shape.values()) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(GroupColors.getIconResource(shape));
            icon.setContentDescription(shape.name());
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a disabled icon, or one before any listener is set, is dropped.
                    if (listener != null && v.isEnabled()) {
                        listener.onGroupTapped(shape);
                    }
                }
            });
            cell.addView(icon, new LayoutParams(size, size));
            HighlightBar highlight = new HighlightBar(context);
            // INVISIBLE rather than GONE keeps the bar's height reserved, so the row does not
            // shift when the highlight moves.
            highlight.setVisibility(INVISIBLE);
            cell.addView(highlight, new LayoutParams(size,
                    getResources().getDimensionPixelSize(R.dimen.default_highlight_bar_height)));
            // Zero width with weight 1 splits the row evenly among the cells.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            icons.put(shape, icon);
            highlights.put(shape, highlight);
        }
    }

    void setOnGroupTappedListener(OnGroupTappedListener listener) {
        this.listener = listener;
    }

    void setEnabledGroups(Set<Shape> enabled) {
        for (Map.Entry<Shape, ImageView> entry : icons.entrySet()) {
            boolean isEnabled = enabled.contains(entry.getKey());
            entry.getValue().setEnabled(isEnabled);
            // Disabled shapes are also drawn at 30 percent opacity.
            entry.getValue().setAlpha(isEnabled ? 1f : 0.3f);
        }
    }

    void setHighlightVisible(boolean visible) {
        highlightVisible = visible;
        updateHighlights();
    }

    void selectGroup(Shape group) {
        selected = group;
        updateHighlights();
    }

    private void updateHighlights() {
        for (Map.Entry<Shape, HighlightBar> entry : highlights.entrySet()) {
            // At most one bar shows: the selected shape's, and only while highlightVisible is
            // true. A null selection hides them all.
            boolean shown = highlightVisible && entry.getKey() == selected;
            entry.getValue().setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }
}
