package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A seek bar that handles every touch as if it had started on the center of the thumb, so
 * dragging moves the thumb relative to its current position instead of jumping to the touch
 * point.
 */
public final class ThumbCentricSeekBar extends AppCompatSeekBar {
    /**
     * Null while no gesture is in progress. Otherwise holds the distance from the first touch to
     * the thumb centre.
     */
    private Float offsetX;
    private Float offsetY;

    public ThumbCentricSeekBar(final Context context) {
        super(context);
    }

    public ThumbCentricSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbCentricSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets are taken once per gesture, on the first down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && offsetX == null) {
            offsetX = getThumb().getBounds().centerX() - event.getX();
            offsetY = getThumb().getBounds().centerY() - event.getY();
        }

        // Shifts this event in place, so the parent class sees every touch as starting on the
        // thumb centre.
        event.offsetLocation(offsetX, offsetY);

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared so the next gesture measures a fresh offset from wherever the thumb is then.
            offsetX = null;
            offsetY = null;
        }

        return super.onTouchEvent(event);
    }
}
