/*
 * Draws a filled pink bar with a slanted right end, covering a proportion of the width set from
 * the startFilled attribute and later by setFillProportion. onDraw builds the outline path from
 * the current size only when the path is empty, then reuses it. setFillProportion rewinds the path
 * so the next draw rebuilds it, and onMeasure fixes the height to a dimension resource.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenbenor.rallazo.R;

public final class HighlightBar extends View {

    private int barHeight;
    private Path barPath;
    private Paint fillPaint;

    private float fillProportion;


    public HighlightBar(Context context) {
        super(context);
        init(context, null);
    }

    public HighlightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HighlightBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        barHeight = getResources().getDimensionPixelSize(R.dimen.default_highlight_bar_height);

        barPath = new Path();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.pinkish_red));
        fillPaint.setStyle(Paint.Style.FILL);

        TypedArray themeStyles = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HighlightBar,
                0,
                0
        );
        // true, the default, starts fully filled, and false starts empty.
        fillProportion = themeStyles.getBoolean(
                R.styleable.HighlightBar_startFilled,
                true
        ) ? 1 : 0;

        themeStyles.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (barPath.isEmpty()) {
            barPath.moveTo(0, 0);
            barPath.lineTo(0, getHeight());
            // The bottom edge ends at p(w - h) and the top edge h further right, which gives a
            // 45-degree slant. For example w 200, h 10 and p 0.5 give 95 and 105, and p 1 reaches
            // the full width at the top. At p 0 a triangle h wide remains.
            barPath.lineTo(fillProportion * (getWidth() - getHeight()), getHeight());
            barPath.lineTo(fillProportion * (getWidth() - getHeight()) + getHeight(), 0);
            barPath.close();
        }

        canvas.drawPath(barPath, fillPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; only the height is replaced.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                barHeight,
                MeasureSpec.EXACTLY)
        );
    }


    public void setFillProportion(float fillProportion) {
        this.fillProportion = fillProportion;
        barPath.rewind();
        invalidate();
    }
}
