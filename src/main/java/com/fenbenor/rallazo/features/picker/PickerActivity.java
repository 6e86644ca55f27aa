/*
 * Base screen that shows a list of string options, marks the current one, and returns the index
 * the user taps. Launchers pack the options, an optional initial index and a title into the
 * intent. onContentReady unpacks them into a PickerPresenter, which hands them back through the
 * PickerView methods to build the list adapter. Row taps and the close button go to the presenter,
 * which either highlights the row and finishes with it, or cancels. Subclasses hook in only
 * through onInitialize, which runs after the presenter is attached.
 */
package com.fenbenor.rallazo.features.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.fenbenor.rallazo.ui.HighlightBar;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerActivity extends BaseActivity implements PickerView {

    @BindView(R.id.picker_close_button)
    protected ImageButton closeButton;

    @BindView(R.id.picker_title)
    protected TextView titleTextView;

    @BindView(R.id.picker_list_view)
    protected ListView pickerListView;

    private PickerAdapter adapter;
    private PickerPresenter presenter;

    /**
     * An int extra cannot hold null, so a missing initial selection is stored as -1 and
     * onContentReady turns -1 back into null. For example, null is stored as -1 and no row is
     * highlighted, while 3 is stored as 3 and row 3 is highlighted and scrolled to. Because of
     * this, -1 cannot be passed as a real index.
     */
    protected static void putPickerExtras(Intent intent,
                                          ArrayList<String> options,
                                          Integer initialSelectionIndex,
                                          String accessibilityTitle) {

        intent.putStringArrayListExtra("OPTIONS", options);
        intent.putExtra("INITIAL_SELECTION_INDEX", initialSelectionIndex != null
            ? initialSelectionIndex
            : -1);

        intent.putExtra("ACCESSIBILITY_TITLE", accessibilityTitle);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_picker;
    }

    @Override
    protected final void onContentReady(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The accessibility title passed by the launcher becomes this activity's title.
        setTitle(intent.getStringExtra("ACCESSIBILITY_TITLE"));

        Integer rawIndex = intent.getIntExtra("INITIAL_SELECTION_INDEX", -1);
        presenter = new PickerPresenter(intent.getStringArrayListExtra("OPTIONS"),
            rawIndex == -1 ? null : rawIndex);

        // attach calls showOptions right away, so the adapter exists and the list is filled before
        // the close listener is set and before onInitialize runs.
        presenter.attach(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.cancel();
            }
        });

        // This runs last, so a subclass's onInitialize sees an attached presenter and a filled
        // list.
        onInitialize(savedInstanceState);
    }

    /**
     * Empty by default; subclasses override it to read their own extras.
     */
    protected void onInitialize(Bundle savedInstanceState) { }

    /**
     * A new adapter is built on each call. highlightOption uses this adapter, so showOptions must
     * run first, which attach guarantees.
     */
    @Override
    public final void showOptions(List<String> options, Integer selectedIndex) {
        adapter = new PickerAdapter(this, options, selectedIndex);
        pickerListView.setAdapter(adapter);

        if (selectedIndex != null) {
            // Scrolls the list so the initial selection is in view; with a null index the list
            // stays at the top.
            pickerListView.setSelection(selectedIndex);
        }
    }

    @Override
    public final void highlightOption(int index) {
        adapter.select(index);
    }

    @Override
    public final void finishWithSelection(int index) {
        // Result contract for the caller: RESULT_OK with the tapped position as the int extra
        // "SELECTED_INDEX".
        Intent result = new Intent();
        result.putExtra("SELECTED_INDEX", index);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public final void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected final void onDestroy() {
        // The presenter is null if the activity is destroyed before onContentReady has run, so
        // detach is called only when one was created.
        if (presenter != null) {
            presenter.detach();
        }

        super.onDestroy();
    }

    /**
     * Keeps its own reference to the option list and a nullable highlighted index; each row
     * compares its position against that index.
     */
    private class PickerAdapter extends ArrayAdapter<String> {
        private final List<String> options;
        private Integer selectedIndex;

        PickerAdapter(Context context,
                      List<String> options,
                      Integer selectedIndex) {

            super(context, R.layout.picker_list_item, options);
            this.options = options;
            this.selectedIndex = selectedIndex;
        }

        /**
         * notifyDataSetChanged makes the list call getView again for its rows, so the highlight
         * bar moves to the new index.
         */
        void select(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuse the content view if there is one, otherwise create a new view hierarchy
            // and cache its holder in the tag of the content view
            View cv = convertView;
            ItemViewHolder holder;
            if (cv == null) {
                cv = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item, parent, false);
                holder = new ItemViewHolder(cv, presenter);
            } else {
                holder = (ItemViewHolder) cv.getTag();
            }

            cv.setTag(holder);

            // selectedIndex is checked for null before the comparison, because unboxing a null
            // Integer would throw. For example, with selectedIndex 2 only position 2 gets true.
            Boolean isItemSelected = selectedIndex != null && selectedIndex == position;

            holder.bind(
                position,
                options.get(position),
                isItemSelected
            );

            return cv;
        }
    }

    /**
     * Caches the title and highlight bar lookups for one row, and holds the presenter so that taps
     * on the row reach it.
     */
    private static class ItemViewHolder {
        private final View itemView;
        private final PickerPresenter presenter;

        final TextView titleView;
        final HighlightBar highlightBar;

        ItemViewHolder(View contentView, PickerPresenter presenter) {
            itemView = contentView;
            this.presenter = presenter;

            titleView = contentView.findViewById(R.id.picker_list_item_title);
            highlightBar = contentView.findViewById(R.id.picker_list_item_highlight_bar);
        }

        void bind(final int position, String title, Boolean isHighlighted) {
            // The listener is replaced on every bind because a recycled row may now show a
            // different position. A listener kept from an earlier bind would report the old index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.select(position);
                }
            });


            titleView.setText(title);

            // INVISIBLE rather than GONE keeps the bar's space in the layout, so a row does not
            // change size when the highlight moves on or off it.
            if (isHighlighted) {
                highlightBar.setVisibility(View.VISIBLE);
            } else {
                highlightBar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
