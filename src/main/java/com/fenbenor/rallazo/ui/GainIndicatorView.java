/*
 * Shows a gain level as a row of ten rectangular segments, lighting segments from the left up to a
 * count derived from the gain in dB. setGain and reset update the lit count and trigger a redraw.
 * onMeasure fixes the height to one segment plus blur on both sides. onSizeChanged derives the
 * segment width from the measured width, and onDraw uses that width to lay out the segments.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenbenor.rallazo.R;
import com.fenbenor.speaker.profile.Gain;

public class GainIndicatorView extends View {

    private int segmentHeight;
    private int segmentWidth;
    private int segmentSpacing;
    private int blurRadius;
    private int litSegments = 0;

    private Paint filledPaint;
    private Paint emptyPaint;


    public GainIndicatorView(Context context) {
        super(context);
        init(context);
    }


    public GainIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GainIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Segment i lights when dB is at least -80 + 9(i-1), giving thresholds -80, -71, ..., -8, 1,
     * and the loop stops at the first one not met. For -50 dB, thresholds -80, -71, -62 and -53
     * pass and -44 fails, so 4 segments light. Null, exactly -80 or any value below -80 gives 0,
     * and 1 dB or more lights all 10.
     */
    static int countLitSegments(Gain gain) {
        if (gain != null) {
            int dB = gain.getValue();

            if (dB == -80) {
                return 0;
            } else {
                int count = 0;
                int lowBound = -80;

                for (int i = 1; i <= 10 && dB >= lowBound + (i - 1) * 9; i++) {
                    count++;
                }

                return count;
            }
        }

        return 0;
    }


    private void init(Context context) {
        // this is necessary in order for blur effect to work
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        loadDimensions(context.getResources());
        // The paints are set up after the dimensions because the filled paint's shadow uses
        // blurRadius.
        initPaints(context);
    }


    private void loadDimensions(Resources resources) {
        segmentHeight = resources.getDimensionPixelSize(R.dimen.gain_indicator_segment_height);
        segmentSpacing = resources.getDimensionPixelSize(R.dimen.gain_indicator_segment_spacing);
        blurRadius = resources.getDimensionPixelSize(R.dimen.gain_indicator_filled_segment_blur_radius);
    }


    private void initPaints(Context context) {
        Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        int filledColor = ContextCompat.getColor(
                context,
                R.color.gain_indicator_filled_segment
        );

        filledPaint = new Paint(basePaint);
        filledPaint.setColor(filledColor);
        filledPaint.setShadowLayer(blurRadius, 0f, 0f, filledColor);

        emptyPaint = new Paint(basePaint);
        emptyPaint.setColor(ContextCompat.getColor(
                context,
                R.color.gain_indicator_empty_segment
        ));
    }


    public void reset() {
        litSegments = 0;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i <= 10; i++) {
            // Segments are inset by blurRadius on every edge so the glow of the filled ones stays
            // inside the view.
            int startY = blurRadius, stopY = getHeight() - blurRadius;
            int startX = blurRadius + (i - 1) * (segmentWidth + segmentSpacing);
            int stopX = startX + segmentWidth;
            boolean isFilled = i <= litSegments;

            canvas.drawRect(startX, startY, stopX, stopY, isFilled ? filledPaint : emptyPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                segmentHeight + blurRadius * 2,
                MeasureSpec.EXACTLY)
        );
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int availableWidth = (int) (w * 0.85f);
        // Takes 85% of the width, subtracts nine gaps and both blur margins, and splits the rest
        // over ten segments; for example w 400, spacing 4 and blur 6 give (340 - 36 - 12) / 10 =
        // 29 px.
        segmentWidth = (availableWidth - (segmentSpacing * 9) - (blurRadius * 2)) / 10;
    }


    public void setGain(Gain gain) {
        litSegments = countLitSegments(gain);
        invalidate();
    }

}
