/*
 * Shows search results as speaker cells, each with a title, icon and selection marker built from a
 * SearchItem. The items are replaced as a whole by setSpeakers, which redraws every cell. The
 * adapter keeps no selection state of its own: a tap only reports the id to the listener, and the
 * new selection comes back as a fresh list. disableInteraction makes every cell unclickable and
 * dimmed, and nothing here turns interaction back on. A long press shows the speaker id in a
 * toast.
 */
package com.fenbenor.rallazo.features.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.SpeakerIcons;
import com.fenbenor.speaker.profile.Model;

import java.util.ArrayList;
import java.util.List;

final class SearchResultsAdapter extends RecyclerView.Adapter {
    private final List<SearchItem> items = new ArrayList<>();
    private final Context context;
    private OnSpeakerTappedListener listener;
    private boolean interactive = true;

    /**
     * Reads the adapter's listener at click time, so setOnSpeakerTappedListener must have run
     * before any tap.
     */
    class SpeakerClickListener implements View.OnClickListener {
        final SearchItem item;

        SpeakerClickListener(SearchItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            listener.onSpeakerTapped(this.item.id);
        }
    }

    class SpeakerLongClickListener implements View.OnLongClickListener {
        final SearchItem item;

        SpeakerLongClickListener(SearchItem searchItem) {
            this.item = searchItem;
        }

        @Override
        public boolean onLongClick(View v) {
            Toast.makeText(context, this.item.id, Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        }
    }

    interface OnSpeakerTappedListener {
        void onSpeakerTapped(String speakerId);
    }

    /**
     * The constructor sets defaults. The selection marker is hidden but keeps its space, and the
     * gain indicator is removed from layout and never shown by this adapter.
     */
    static final class SearchResultsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.speaker_gain_indicator)
        View speakerGainIndicator;
        @BindView(R.id.speaker_image_view)
        ImageView speakerImageView;
        @BindView(R.id.speaker_selected_indicator)
        View speakerSelectedIndicator;
        @BindView(R.id.speaker_title_label)
        TextView speakerTitleLabel;

        SearchResultsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.speakerSelectedIndicator.setVisibility(View.INVISIBLE);
            this.speakerGainIndicator.setVisibility(View.GONE);
            this.speakerImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Dims the label, marker and icon together. The gain indicator is left out.
         */
        private void applyAlpha(float alpha) {
            this.speakerTitleLabel.setAlpha(alpha);
            this.speakerSelectedIndicator.setAlpha(alpha);
            this.speakerImageView.setAlpha(alpha);
        }
    }

    SearchResultsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void bindItem(SearchResultsViewHolder holder, int position) {
        SearchItem item = this.items.get(position);
        holder.speakerTitleLabel.setText(item.model.getDisplayName());
        // INVISIBLE rather than GONE keeps the cell's layout the same when selection toggles.
        holder.speakerSelectedIndicator.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(item.selected);
        holder.speakerImageView.setImageDrawable(this.context.getDrawable(SpeakerIcons.getSpeakerIcon(item.model)));
        if (this.interactive) {
            // Holders are recycled across positions, so fresh listeners are attached on each bind
            // to capture the current item.
            holder.itemView.setOnClickListener(new SpeakerClickListener(item));
            holder.itemView.setOnLongClickListener(new SpeakerLongClickListener(item));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            // Removing the listener does not make a view unclickable, so clickability is switched
            // off explicitly.
            holder.itemView.setClickable(false);
        }
        // Non-interactive cells are dimmed
        holder.applyAlpha(this.interactive ? 1.0f : 0.35f);
    }

    public SearchResultsViewHolder createSpeakerViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_speaker, parent, false);
        // mutate gives each cell its own background drawable, so state changed on one cell does
        // not leak to others that share the resource.
        itemView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.speaker_cell_bg).mutate());
        return new SearchResultsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only SearchResultsViewHolder, whatever
        // the viewType.
        bindItem((SearchResultsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeakerViewHolder(parent, viewType);
    }

    void setOnSpeakerTappedListener(OnSpeakerTappedListener listener) {
        this.listener = listener;
    }

    void setSpeakers(List<SearchItem> speakers) {
        this.items.clear();
        this.items.addAll(speakers);
        // Every cell is redrawn, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    void disableInteraction() {
        this.interactive = false;
        notifyDataSetChanged();
    }

    /**
     * An immutable snapshot of one cell: the speaker id, its model for the name and icon, and
     * whether it was selected when the list was built.
     */
    static final class SearchItem {
        private final String id;
        private final Model model;
        private final boolean selected;

        SearchItem(String id, Model model, boolean selected) {
            this.id = id;
            this.model = model;
            this.selected = selected;
        }
    }
}
