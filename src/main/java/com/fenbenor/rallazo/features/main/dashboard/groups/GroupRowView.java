/*
 * Renders one group in the groups list as a horizontally scrolling strip of speaker items, an
 * equalizer button and a management button. bindGroup rebuilds the strip from a GroupViewModel,
 * dims the equalizer icon when the group's EQ flag is off, and refreshes the accessibility
 * descriptions. A tap on either button is passed to the listener together with the bound group.
 * Both a bound group and a listener must be set before any tap, or checkState throws.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.GroupColors;

import java.util.List;

final class GroupRowView extends RelativeLayout {
    @BindView(R.id.group_management_button) protected ImageButton groupManagementButton;
    @BindView(R.id.group_eq_button) protected ImageButton groupEqButton;
    @BindView(R.id.group_info_scroll_view) protected HorizontalScrollView groupInfoScrollView;
    @BindView(R.id.scrollable_group_info_view) protected LinearLayout groupInfoView;

    private GroupRowListener listener;
    private Shape group;

    GroupRowView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.row_group, this);
        // The row fills the list's width and takes its fixed height from a dimension resource.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.group_row_height)));
        ButterKnife.bind(this);
    }

    void setListener(GroupRowListener listener) {
        this.listener = listener;
    }

    void bindGroup(GroupViewModel group) {
        this.group = group.getGroup();

        // The adapter may hand back a recycled row, so the previous group's speaker items are
        // removed before the new ones are added.
        groupInfoView.removeAllViews();

        List<GroupViewModel.SpeakerItem> speakers = group.getSpeakers();
        // The loop counts from 1, so i == 1 marks the first speaker, and only that item shows the
        // group's icon. For three speakers, i = 1, 2, 3 reads indexes 0, 1, 2, and items 2 and 3
        // hide their icon.
        for (int i = 1, speakersSize = speakers.size(); i <= speakersSize; i++) {
            GroupViewModel.SpeakerItem speaker = speakers.get(i - 1);
            GroupRowSpeakerView speakerItem = new GroupRowSpeakerView(getContext());
            speakerItem.bind(speaker.getName(), speaker.getSubtitle(), speaker.getActive(), speaker.getModel());
            if (i == 1) {
                speakerItem.setIcon(GroupColors.getIconResource(this.group));
            } else {
                speakerItem.hideIcon();
            }
            groupInfoView.addView(speakerItem);
        }

        // mutate() gives this button its own drawable state, so changing the alpha does not dim
        // the same icon wherever else it is loaded.
        Drawable equalizerIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_eq).mutate();
        // Alpha 255 is fully opaque when EQ is enabled. Otherwise 90 of 255, about 35 percent,
        // dims it.
        equalizerIcon.setAlpha(group.getEqEnabled() ? 255 : 90);
        groupEqButton.setImageDrawable(equalizerIcon);
        updateAccessibilityLabels(speakers);
    }

    /**
     * Builds spoken labels from the group name stored by bindGroup, so it must run after
     * this.group is set.
     */
    private void updateAccessibilityLabels(List<GroupViewModel.SpeakerItem> speakers) {
        groupManagementButton.setContentDescription(
                String.format(getResources().getString(R.string.group_management_button_accessibility_label), group.name())
        );

        groupEqButton.setContentDescription(
                String.format(getResources().getString(R.string.group_eq_button_accessibility_label), group.name())
        );

        // The members label joins each speaker item's toString with ", ". Items named A and B with
        // empty subtitles give "A, B".
        groupInfoScrollView.setContentDescription(String.format(
                getResources().getString(R.string.group_members_view_accessibility_label_format_string),
                group.name(),
                TextUtils.join(", ", speakers)));
    }

    @OnClick(R.id.group_eq_button) protected void onGroupEqButtonTapped() {
        checkState();
        listener.onEqTapped(group);
    }

    @OnClick(R.id.group_management_button) protected void onGroupManagementButtonTapped() {
        checkState();
        listener.onManagementTapped(group);
    }

    /**
     * Fails with a clear message, instead of a null dereference, when a tap arrives before
     * bindGroup or setListener.
     */
    private void checkState() {
        if (group == null)
            throw new IllegalStateException("Dev error: group number should be set before this method can be called");
        if (listener == null)
            throw new IllegalStateException("Dev error: listener should be set before this method can be called");
    }

    /**
     * The groups presenter implements this. Each callback receives the group shape from the most
     * recent bindGroup.
     */
    interface GroupRowListener {
        void onManagementTapped(Shape group);
        void onEqTapped(Shape group);
    }
}
