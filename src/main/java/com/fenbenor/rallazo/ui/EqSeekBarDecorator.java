/*
 * Draws tick marks beside an equaliser seek bar spanning -12 to +6 dB in whole steps.
 * onSizeChanged turns each step into an x position along the inherited track and sorts it into the
 * center, major or minor group. onDraw then paints the center tick long and bright, multiples of
 * three long in the tick colour, and the rest short.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenbenor.rallazo.R;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Decorates a seek bar with three classes of tick marks:</p>
 *
 * <ul>
 *     <li>Center tick which represents no change</li>
 *     <li>Major ticks at every third step</li>
 *     <li>Minor ticks at the remaining steps</li>
 * </ul>
 */
public final class EqSeekBarDecorator extends TickedSeekBarLayout {

    private int centerTick;

    /**
     * The sets hold pixel x positions, so two steps that round to the same pixel on a very short
     * track produce one tick.
     */
    private final Set<Integer> majorTicks = new HashSet<>();
    private final Set<Integer> minorTicks = new HashSet<>();

    private final Paint centerPaint = createTickPaint(R.color.white_50);
    private final Paint tickPaint = createTickPaint(R.color.greyish_brown_60);

    private final int majorTickLength = getResources().getDimensionPixelSize(
            R.dimen.eq_seek_bar_major_tick_length
    );

    private final int minorTickLength = getResources().getDimensionPixelSize(
            R.dimen.eq_seek_bar_minor_tick_length
    );


    public EqSeekBarDecorator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawTick(canvas, centerPaint, majorTickLength, centerTick);
        for (Integer tickX : majorTicks) {
            drawTick(canvas, tickPaint, majorTickLength, tickX);
        }
        for (Integer tickX : minorTicks) {
            drawTick(canvas, tickPaint, minorTickLength, tickX);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        majorTicks.clear();
        minorTicks.clear();

        for (int db = -12; db <= 6; db++) {
            // Linear map over 18 steps: -12 lands on trackStart, +6 on trackStart + trackLength,
            // and 0 at two thirds of the way, for example 200 px along a 300 px track.
            int tickX = trackStart + (int) (((db + 12) / 18.0) * trackLength);
            if (db == 0) {
                centerTick = tickX;
            } else if (db % 3 == 0) {
                majorTicks.add(tickX);
            } else {
                minorTicks.add(tickX);
            }
        }
    }

}
