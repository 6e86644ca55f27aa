package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenbenor.rallazo.R;

public final class GainSeekBarDecorator extends TickedSeekBarLayout {

    private int tickX;

    private final Paint tickPaint = createTickPaint(R.color.white_50);

    private final int tickLength = getResources().getDimensionPixelSize(
            R.dimen.gain_seek_bar_tick_length
    );


    public GainSeekBarDecorator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a single tick.
        drawTick(canvas, tickPaint, tickLength, tickX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sits 56/63 of the way along the track: with trackLength 630 that is 560 px past
        // trackStart.
        tickX = trackStart + (int) ((56 / 63.0) * trackLength);
    }

}
