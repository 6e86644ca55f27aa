/*
 * Draws one speaker inside a group row: an optional leading icon, a two-tone title built from the
 * speaker name and a suffix, and a speaker image chosen by model and connection state. The
 * constructor inflates the layout into this view and binds the fields, so setIcon, hideIcon and
 * bind can be called right after construction.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbenor.speaker.profile.Model;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.ColoredLabelFormatter;
import com.fenbenor.rallazo.ui.SpeakerIcons;

public final class GroupRowSpeakerView extends ConstraintLayout {
    @BindView(R.id.icon_image_view) protected ImageView iconImageView;
    @BindView(R.id.title_label) protected TextView titleLabel;
    @BindView(R.id.speaker_image_view) protected ImageView speakerImageView;

    public GroupRowSpeakerView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_group_row_speaker, this);
        ButterKnife.bind(this);
    }

    /**
     * Setting an icon also makes it visible, which undoes an earlier hideIcon on a reused item.
     */
    void setIcon(int iconResId) {
        iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), iconResId));
        iconImageView.setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes up no space and the title shifts into
     * its place.
     */
    void hideIcon() {
        iconImageView.setVisibility(GONE);
    }

    void bind(String speakerName, String nameSuffix, boolean connected, Model model) {
        titleLabel.setText(ColoredLabelFormatter.buildTwoToneText(getContext(), speakerName, nameSuffix));
        // A connected speaker gets its model's normal icon, and any other speaker gets the
        // disconnected variant for the same model.
        speakerImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), connected ? SpeakerIcons.getSpeakerIcon(model) : SpeakerIcons.getDisconnectedSpeakerIcon(model)));
    }
}
