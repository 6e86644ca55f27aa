/*
 * Shows speakers as cells in a RecyclerView, backed by a list of SystemItem snapshots whose order
 * is the display order. setItems merges new items into that list by id. A bind then fills a
 * SystemViewHolder from one item: title, gain, icon or setup spinner, group icons and signal
 * lights. Full opacity, the gain indicator and the lights appear only for items whose status is
 * COMPLETE. The limiter visibility flag is held once for the whole adapter and read on every bind.
 * Drag swaps arrive through onItemSwapped, change the local list first and are then forwarded to
 * itemMover. Cell taps go to clickListener with the bound item.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.GroupColors;
import com.fenbenor.rallazo.a.a.ItemHighlightable;
import com.fenbenor.rallazo.a.a.SwapListener;
import com.fenbenor.rallazo.ui.ColoredLabelFormatter;
import com.fenbenor.rallazo.ui.GainIndicatorView;
import com.fenbenor.rallazo.ui.SpeakerIcons;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.speaker.profile.Shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class SystemAdapter extends RecyclerView.Adapter implements SwapListener {

    private final List<SystemItem> items = new ArrayList<>();
    private final Context context;
    /**
     * Receives each swap after the local list has already been reordered.
     */
    private final SwapListener itemMover;
    private final ItemClickListener clickListener;
    /**
     * Shared by every cell and passed to bindSignal on each bind.
     */
    private boolean limiterVisible;

    interface ItemClickListener {
        void onItemClicked(SystemItem item);
    }

    SystemAdapter(Context context, SwapListener itemMover,
            ItemClickListener clickListener) {
        this.context = context;
        this.itemMover = itemMover;
        this.clickListener = clickListener;
        this.iconSpacing = context.getResources()
                .getDimensionPixelSize(R.dimen.system_cell_group_icon_spacing);
    }

    /**
     * Right margin in pixels placed after each group icon.
     */
    private final int iconSpacing;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every cell uses the same layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onItemSwapped(int firstPosition, int secondPosition) {
        // Collections.swap throws if either position is outside the list, and it runs before the
        // forward, so itemMover is never told of a swap that failed. Both positions are then
        // rebound; swapping 0 and 3 makes each of those cells show the other's item.
        Collections.swap(items, firstPosition, secondPosition);
        itemMover.onItemSwapped(firstPosition, secondPosition);
        notifyItemChanged(firstPosition);
        notifyItemChanged(secondPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindHolder((SystemViewHolder) holder, position);
    }

    public void bindHolder(final SystemViewHolder holder, int position) {
        // The item is captured here, so a later click reports the item that was current at this
        // bind, even if the list has changed since then.
        final SystemItem item = items.get(position);

        holder.setTitle(item.name, item.suffix);
        holder.bindGain(item);
        holder.bindImage(item);
        holder.bindGroupIcons(item.groups, iconSpacing);
        holder.bindSignal(item, limiterVisible);

        // The background is set again on every bind, which clears any highlight a recycled holder
        // kept from its previous item.
        Drawable speakerBackground = ContextCompat.getDrawable(context,
                R.drawable.speaker_cell_bg);
        holder.itemView.setBackground(speakerBackground);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClicked(item);
            }
        });

        // Any status other than COMPLETE, including null, dims the content to 0.35.
        holder.setContentAlpha(Progress.COMPLETE.equals(item.status) ? 1f : 0.35f);
    }

    void setItems(List<SystemItem> items) {
        updateItems(items);
    }

    /**
     * Toggling the limiter lights rebinds every cell.
     */
    void setLimiterVisible(boolean limiterVisible) {
        this.limiterVisible = limiterVisible;
        notifyDataSetChanged();
    }

    public SystemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only to resolve layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_speaker, parent, false);
        return new SystemViewHolder(view, context);
    }

    void clearItems() {
        // After a clear, the next setItems finds no ids to match, so it appends every item.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * An immutable snapshot of one speaker. The holder reads the fields directly. A null
     * signalPresent or limiterActive means that light is not drawn.
     */
    static final class SystemItem {

        private final String id;
        private final String name;
        private final String suffix;
        private final Model model;
        private final List<Shape> groups;
        private final Gain gain;
        private final boolean muted;
        private final Boolean signalPresent;
        private final Boolean limiterActive;
        private final Progress status;

        SystemItem(String id, String name, String suffix, Model model, List<Shape> groups,
                Gain gain, boolean muted, Boolean signalPresent, Boolean limiterActive,
                Progress status) {
            this.id = id;
            this.name = name;
            this.suffix = suffix;
            this.model = model;
            this.groups = groups;
            this.gain = gain;
            this.muted = muted;
            this.signalPresent = signalPresent;
            this.limiterActive = limiterActive;
            this.status = status;
        }

        String getId() {
            return id;
        }

        Progress getStatus() {
            return status;
        }
    }

    /**
     * Ids keep the order of the input, so ids.get(i) belongs to items.get(i); updateItems relies
     * on this to map an index back to an item.
     */
    private List<String> extractIds(List<SystemItem> items) {
        List<String> ids = new ArrayList<>();
        for (SystemItem systemItem : items) {
            ids.add(systemItem.id);
        }
        return ids;
    }

    // Replaces items whose id is already listed and appends the rest
    private void updateItems(List<SystemItem> newItems) {
        // Ids are matched against the list as it was before this call: two new items with the
        // same unlisted id are both appended, and with a listed id both overwrite its first
        // match, the last winning. Matched items keep their position, items absent from newItems
        // stay, and an empty list changes nothing but still rebinds all.
        List<String> oldIds = extractIds(items);
        List<String> newIds = extractIds(newItems);

        // Example: the list is [A, B] and newItems is [B2, C], where B2 shares B's id. B2 replaces
        // index 1 and C is appended, giving [A, B2, C]. Each lookup scans oldIds in full.
        for (int i = 0; i < newIds.size(); i++) {
            int listIndex = oldIds.indexOf(newIds.get(i));
            if (listIndex > -1) {
                // Replacing in place leaves the positions of the other items unchanged.
                items.set(listIndex, newItems.get(i));
            } else {
                items.add(newItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One speaker cell; its rotation animator lives as long as the holder and is started or ended
     * on each bind and as the cell enters or leaves the window.
     */
    static final class SystemViewHolder extends RecyclerView.ViewHolder implements ItemHighlightable {

        /**
         * Used to load drawables and to build the two-tone title.
         */
        private final Context context;

        @BindView(R.id.speaker_title_label)
        TextView speakerTitleLabel;
        @BindView(R.id.speaker_gain_indicator)
        GainIndicatorView speakerGainIndicator;
        @BindView(R.id.speaker_image_view)
        ImageView speakerImageView;
        @BindView(R.id.speaker_view)
        View speakerView;
        @BindView(R.id.group_icons_container)
        LinearLayout groupIconsContainer;
        @BindView(R.id.setup_icon_image_view)
        View setupIconView;
        @BindView(R.id.signal_state_view)
        SignalStateView signalStateView;

        /**
         * Drives setupIconView through one full turn per second, repeating without end; it is
         * created once per holder and reused on every bind.
         */
        private final ValueAnimator rotationAnimator;

        SystemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

            rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotationAnimator.setDuration(TimeUnit.SECONDS.toMillis(1));
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast to Float holds because the animator was built with ofFloat.
                    setupIconView.setRotation((Float) animation.getAnimatedValue());
                }
            });

            // The spin stops when the cell leaves the window, its screen closing included, and
            // starts again if the cell comes back still in setup.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The icon is visible only when the last bind put the holder in setup, so
                    // reattaching restarts the spin only in that case.
                    setSetupSpinning(setupIconView.getVisibility() == View.VISIBLE);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // cancel stops the updates wherever the rotation stands; bindImage restarts it
                    // when setup is still in progress.
                    rotationAnimator.cancel();
                }
            });

            itemView.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.speaker_cell_bg));
            // These starting visibilities are replaced on the first bind by bindGain and
            // bindSignal.
            speakerGainIndicator.setVisibility(View.VISIBLE);
            signalStateView.setVisibility(View.VISIBLE);
        }

        /**
         * The speaker image and the setup icon are not dimmed.
         */
        private void setContentAlpha(float alpha) {
            speakerTitleLabel.setAlpha(alpha);
            speakerGainIndicator.setAlpha(alpha);
            groupIconsContainer.setAlpha(alpha);
            signalStateView.setAlpha(alpha);
        }

        /**
         * A muted COMPLETE item shows the indicator reset instead of its gain. Other statuses use
         * INVISIBLE, which keeps the indicator's space in the layout.
         */
        private void bindGain(SystemItem item) {
            if (Progress.COMPLETE.equals(item.status)) {
                if (item.muted) {
                    speakerGainIndicator.reset();
                } else {
                    speakerGainIndicator.setGain(item.gain);
                }
                speakerGainIndicator.setVisibility(View.VISIBLE);
            } else {
                speakerGainIndicator.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Unlike the gain indicator, the lights use GONE for statuses other than COMPLETE, which
         * gives up their space.
         */
        private void bindSignal(SystemItem item, boolean limiterVisible) {
            if (Progress.COMPLETE.equals(item.status)) {
                signalStateView.setState(item.signalPresent, item.limiterActive, limiterVisible);
                signalStateView.setVisibility(View.VISIBLE);
            } else {
                signalStateView.setVisibility(View.GONE);
            }
        }

        private void setTitle(String name, String suffix) {
            speakerTitleLabel.setText(ColoredLabelFormatter.buildTwoToneText(context,
                    name, suffix));
        }

        /**
         * The container is emptied first because holders are recycled; without this, icons would
         * pile up across binds. An empty list leaves it empty.
         */
        private void bindGroupIcons(List<Shape> groups, int iconSpacing) {
            groupIconsContainer.removeAllViews();
            for (Shape shape : groups) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(context.getDrawable(GroupColors.getIconResource(shape)));
                // The margin is set after addView, because the LinearLayout gives the child its
                // LayoutParams when it is added.
                groupIconsContainer.addView(imageView);
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 0,
                        iconSpacing, 0);
            }
        }

        /**
         * PROGRESSING hides the image and spins the setup icon. COMPLETE shows the connected icon.
         * Any other status, including null, shows the disconnected icon.
         */
        private void bindImage(SystemItem item) {
            Progress progressStatus = item.status;

            if (Progress.PROGRESSING.equals(progressStatus)) {
                setImageVisible(false);
                setSetupSpinning(true);
            } else if (Progress.COMPLETE.equals(progressStatus)) {
                setImageResource(SpeakerIcons.getSpeakerIcon(item.model));
                setImageVisible(true);
                setSetupSpinning(false);
            } else {
                setImageResource(SpeakerIcons.getDisconnectedSpeakerIcon(item.model));
                setImageVisible(true);
                setSetupSpinning(false);
            }
        }

        private void setImageVisible(boolean visible) {
            speakerImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        private void setImageResource(int iconResId) {
            Drawable drawable = context.getDrawable(iconResId);
            speakerImageView.setImageDrawable(drawable);
        }

        /**
         * The isStarted checks stop a running spin from restarting at 0 and skip end when nothing
         * is running. Both bindImage and the attach listener call this method.
         */
        private void setSetupSpinning(boolean setupInProgress) {
            if (setupInProgress) {
                setupIconView.setVisibility(View.VISIBLE);
                if (!rotationAnimator.isStarted()) {
                    rotationAnimator.start();
                }
            } else {
                setupIconView.setVisibility(View.INVISIBLE);
                if (rotationAnimator.isStarted()) {
                    rotationAnimator.end();
                }
            }
        }

        // Highlight implementation
        @Override
        public void clearHighlight() {
            // Restores the same background that a bind sets.
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.speaker_cell_bg);
            itemView.setBackground(drawable);
        }

        @Override
        public void showPendingHighlight() {
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.speaker_cell_selected);
            itemView.setBackground(drawable);
        }

        @Override
        public void showHighlight() {
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.speaker_cell_bg_red);
            itemView.setBackground(drawable);
        }
    }
}
