/*
 * Draws up to two square status lights, stacked one above the other, each with a glow of
 * blurRadius around it. The top light shows the limiter and the bottom light shows the signal. The
 * sizes come from dimension resources, and onMeasure forces the view to exactly fit both lights,
 * their spacing and the glow on every side. setState stores the three flags and schedules a
 * redraw; onDraw then picks the glowing paint or offPaint for each light. A light whose flag is
 * null is not drawn at all.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenbenor.rallazo.R;

public final class SignalStateView extends View {

    private Boolean signalOn;
    private Boolean limiterOn;
    private boolean limiterVisible;

    private Paint offPaint;
    private Paint signalPaint;
    private Paint limiterPaint;

    private int blurRadius;
    private int edgeLength;
    private int spacing;

    public SignalStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software rendering is set so that the setShadowLayer glow set up in initPaints is drawn
        // around the rectangles.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Dimensions must be loaded before the paints are built, because the shadow layers read
        // blurRadius; with a radius of 0, setShadowLayer removes the shadow and the lights would
        // lose their glow.
        loadDimensions();
        initPaints(context);
    }

    private void loadDimensions() {
        blurRadius = getResources().getDimensionPixelSize(R.dimen.signal_state_light_blur_radius);
        edgeLength = getResources().getDimensionPixelSize(R.dimen.signal_state_light_edge_length);
        spacing = getResources().getDimensionPixelSize(R.dimen.signal_state_light_spacing);
    }

    private void initPaints(Context context) {
        Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        // Each paint copies the anti-aliased fill settings of basePaint. Only the two active
        // paints get a glow, in their own colour.
        offPaint = new Paint(basePaint);
        offPaint.setColor(ContextCompat.getColor(context, R.color.signal_state_light_off));

        signalPaint = new Paint(basePaint);
        int signalPresent = ContextCompat.getColor(context, R.color.signal_state_light_signal_present);
        signalPaint.setColor(signalPresent);
        signalPaint.setShadowLayer(blurRadius, 0, 0, signalPresent);

        limiterPaint = new Paint(basePaint);
        int limiterActive = ContextCompat.getColor(context, R.color.signal_state_light_limiter_active);
        limiterPaint.setColor(limiterActive);
        limiterPaint.setShadowLayer(blurRadius, 0, 0, limiterActive);
    }

    /**
     * A null signalPresent or limiterActive leaves that light undrawn. limiterVisible false hides
     * the top light whatever limiterActive holds.
     */
    void setState(Boolean signalPresent, Boolean limiterActive, boolean limiterVisible) {
        signalOn = signalPresent;
        limiterOn = limiterActive;
        this.limiterVisible = limiterVisible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom light is the signal. For example, with blur 4, edge 20 and spacing 6, the
        // view is 28 by 54, and this rect runs from x 4 to 24 and y 30 to 50.
        if (signalOn != null) {
            canvas.drawRect(blurRadius, getHeight() - edgeLength - blurRadius, getWidth()
                    - blurRadius, getHeight() - blurRadius, signalOn ? signalPaint : offPaint);
        }
        // The top light, with the same example numbers, spans y 4 to 24, which leaves the 6-pixel
        // spacing above the signal light.
        if (limiterVisible && limiterOn != null) {
            canvas.drawRect(blurRadius, blurRadius, getWidth() - blurRadius, blurRadius + edgeLength,
                    limiterOn ? limiterPaint : offPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size: one light wide, two stacked lights plus spacing tall, with room for the blur
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(blurRadius + edgeLength + blurRadius,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(blurRadius + edgeLength + spacing + edgeLength + blurRadius,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
