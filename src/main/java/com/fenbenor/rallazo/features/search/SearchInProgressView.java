/*
 * Progress panel shown while a search runs: a vertical layout whose highlight bar fills from empty
 * to full over the search duration. reset empties the bar, and animateProgress drives the bar's
 * fill proportion from 0 to 1 on a decelerating curve. Callers therefore reset first and then
 * animate, as showSearchInProgress does.
 */
package com.fenbenor.rallazo.features.search;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.HighlightBar;

public final class SearchInProgressView extends LinearLayout {

    @BindView(R.id.searching_highlight_bar)
    protected HighlightBar searchingHighlightBar;

    public SearchInProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SearchInProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchInProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_search_in_progress, this);

        // Binding must come after inflation, because it looks up the bar among the children just
        // added.
        ButterKnife.bind(this);

        int paddingTop = getResources().getDimensionPixelSize(R.dimen.search_views_top_padding);
        int paddingSide = getResources().getDimensionPixelSize(R.dimen.default_screen_padding);
        // Bottom padding reuses the side value, so only the top uses the search_views_top_padding
        // dimension.
        setPadding(paddingSide, paddingTop, paddingSide, paddingSide);
    }

    private void resetProgress() {
        searchingHighlightBar.setFillProportion(0.0f);
    }

    public void reset() {
        resetProgress();
    }

    public void animateProgress(long durationInMillis) {
        // The interpolated fraction goes from 0 to 1 over durationInMillis, and
        // DecelerateInterpolator makes the bar fill fast at first and then slowly. For example,
        // with 10000 ms the bar is half full after about 2900 ms and three-quarters full at 5000
        // ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(durationInMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                searchingHighlightBar.setFillProportion(animation.getAnimatedFraction());
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
