package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenbenor.rallazo.R;

/**
 * Some seek bars need to display graduations at defined positions to let users know what values
 * each of those positions have. This class adds this functionality by providing a layout over the
 * top of the seek bar. Ticks can be drawn at defined positions with the methods defined on this
 * class. The thumb extends beyond the track on both ends by half of the thumb's length so we need
 * to take those into account when calculating tick positions so they line up with the thumb,
 * rather than the entire width of the view.
 */
public abstract class TickedSeekBarLayout extends RelativeLayout {
    /** Y position above the track from which ticks are drawn upward. */
    private int tickTopY;
    /** Y position below the track from which ticks are drawn downward. */
    private int tickBottomY;
    /**
     * Half the thumb diameter, rounded up. For example, a 25px diameter gives 13.
     */
    private final int thumbRadius;
    private final Paint tickPaint;
    /** X position where the track starts. */
    protected int trackStart;
    /** Actual width of the track, where 0 is {@link #trackStart} */
    protected int trackLength;

    /**
     * The tick paint is built once here. Per-colour copies come from createTickPaint.
     */
    public TickedSeekBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Need to draw the graduations
        setWillNotDraw(false);
        // Thumb radius lets us calculate additional width of the view that's drawn beyond the
        // actual track. We'll use this to calculate the maximum width of the track.
        thumbRadius = (int) Math.ceil(getResources()
                .getDimensionPixelSize(R.dimen.seek_bar_thumb_diameter) / 2d);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.seek_bar_tick_width));
    }

    /**
     * Creates a copy of the tick paint with the given color.
     * @param colorResId Color resource of the tick.
     * @return Paint for the tick.
     */
    protected Paint createTickPaint(final int colorResId) {
        final Paint paint = new Paint(tickPaint);
        int tickColor = ContextCompat.getColor(getContext(), colorResId);
        paint.setColor(tickColor);
        return paint;
    }

    /**
     * Draws a tick above and a tick below the bar at a defined X position.
     * @param canvas Canvas.
     * @param paint Paint.
     * @param yOffset Length of each tick.
     * @param barXValue X position on the bar.
     */
    protected void drawTick(
            final Canvas canvas,
            final Paint paint,
            final int yOffset,
            final int barXValue) {
        // Top ticks run upward from tickTopY and bottom ticks run downward from tickBottomY, each
        // yOffset pixels long.
        canvas.drawLine(barXValue, tickTopY, barXValue, tickTopY - yOffset, paint);
        canvas.drawLine(barXValue, tickBottomY, barXValue, tickBottomY + yOffset, paint);
    }

    /**
     * Recomputes the track and tick positions whenever the size changes.
     */
    @Override
    protected void onSizeChanged(
            final int w,
            final int h,
            final int oldw,
            final int oldh) {
        // Take track inset for both sides into account for bottom value
        final int trackBottom = h - (getResources()
                .getDimensionPixelSize(R.dimen.seek_bar_empty_track_inset) * 2);
        // For example, w = 300 and a radius of 13 give trackStart = 13 and trackLength = 274. Tick
        // X values should therefore be trackStart plus a fraction of trackLength.
        trackStart = thumbRadius;
        trackLength = w - (thumbRadius * 2);
        // For example, h = 48 with an inset of 20 gives trackBottom = 8, tickTopY = 24 - 8 = 16
        // and tickBottomY = 24 + 8 = 32. Floor and ceil keep the two rows symmetric when h is odd.
        tickTopY = (int) Math.floor(h / 2d) - trackBottom;
        tickBottomY = (int) Math.ceil(h / 2d) + trackBottom;
    }
}
