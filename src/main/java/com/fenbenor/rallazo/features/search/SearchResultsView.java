/*
 * Custom layout that holds the results grid, a connect button and a progress bar. It inflates its
 * layout into itself, binds the children, and sets up a two-column grid backed by a
 * SearchResultsAdapter. It only forwards events: speaker taps go to the adapter's listener and
 * connect taps to this view's listener, both set by callers. setConnecting disables the button and
 * every cell together.
 */
package com.fenbenor.rallazo.features.search;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.GridSpacingDecoration;

import java.util.List;

public final class SearchResultsView extends FrameLayout {
    private SearchResultsAdapter adapter;
    @BindView(R.id.connect_button)
    protected Button connectButton;
    @BindView(R.id.progress_bar)
    protected View progressBar;
    @BindView(R.id.search_results_recycler_view)
    protected RecyclerView searchResultsRecyclerView;
    private OnConnectButtonTappedListener listener;

    interface OnConnectButtonTappedListener {
        void onConnect();
    }

    public SearchResultsView(Context context) {
        super(context);
        // All three constructors go through initView, so the view works whether built in code or
        // inflated from XML.
        initView(context);
    }

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_results, this);
        // Binding must follow inflation, because the child views exist only after it.
        ButterKnife.bind(this);
        setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        // The column count of 2 here must match the one given to GridSpacingDecoration below.
        this.searchResultsRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        this.adapter = new SearchResultsAdapter(getContext());
        this.searchResultsRecyclerView.setAdapter(this.adapter);
        this.searchResultsRecyclerView.addItemDecoration(new GridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen.default_screen_padding)));
    }

    void setSpeakers(List<SearchResultsAdapter.SearchItem> speakers) {
        this.adapter.setSpeakers(speakers);
    }

    void setConnecting() {
        setConnectButtonEnabled(false);
        this.adapter.disableInteraction();
    }

    @OnClick(R.id.connect_button)
    protected void onConnectButtonTapped() {
        // setOnConnectButtonTappedListener must have run before the button can be tapped.
        this.listener.onConnect();
    }

    void setConnectButtonEnabled(boolean enabled) {
        this.connectButton.setEnabled(enabled);
    }

    void setOnConnectButtonTappedListener(OnConnectButtonTappedListener listener) {
        this.listener = listener;
    }

    void setOnSpeakerTappedListener(SearchResultsAdapter.OnSpeakerTappedListener listener) {
        this.adapter.setOnSpeakerTappedListener(listener);
    }

    void setProgressBarVisible(boolean visible) {
        // GONE, so the hidden bar takes no space in the layout.
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
