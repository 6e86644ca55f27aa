/*
 * Shows its first child turned a quarter turn counter-clockwise, so a horizontal seek bar appears
 * vertical. onMeasure measures the child with the width and height specs swapped and takes the
 * transposed size. onLayout places the child with the swapped dimensions and rotates it about its
 * top-left corner back into the group's bounds. Only child 0 is measured and placed.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class SeekBarRotator extends ViewGroup {

    public SeekBarRotator(Context context) {
        super(context);
    }

    public SeekBarRotator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarRotator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public SeekBarRotator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child.getVisibility() != GONE) {
            child.setPivotX(0);
            child.setPivotY(0);
            child.setRotation(-90);

            // b - t is this group's height. The child is laid out that wide and as tall as the
            // group is wide, starting at the group's bottom-left corner, so rotating -90 about (0,
            // 0) swings it up to fill the group.
            int childHeight = b - t;
            child.layout(0, childHeight, childHeight, (r - l) + childHeight);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);

        if (child.getVisibility() != GONE) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);

            setMeasuredDimension(
                    child.getMeasuredHeightAndState(),
                    child.getMeasuredWidthAndState()
            );
        } else {
            setMeasuredDimension(
                    resolveSizeAndState(0, widthMeasureSpec, 0),
                    resolveSizeAndState(0, heightMeasureSpec, 0)
            );
        }
    }
}
