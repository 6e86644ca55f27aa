package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;

/**
 * Displays the current state of a speaker feature.
 * The header label is read from the view's styled attributes.
 * Set the value of the feature with setValue(String).
 */
public final class SpeakerFeatureStateView extends LinearLayout {

    @BindView(R.id.speaker_feature_state_header_label) protected TextView headerLabel;
    @BindView(R.id.speaker_feature_state_value_label) protected TextView valueLabel;

    /**
     * Inflates the layout and reads the header label from the XML attributes.
     */
    public SpeakerFeatureStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SpeakerFeatureStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflating with this view as the parent puts the layout's children inside this LinearLayout.
     * Binding must come after inflation because the label ids only exist in those children.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.speaker_feature_state_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.minimum_tap_size));
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.SpeakerFeatureStateView,
                    0,
                    0);
            // Null when the attribute is absent, which leaves the header empty.
            String headerText = a.getString(R.styleable.SpeakerFeatureStateView_featureName);
            headerLabel.setText(headerText);
            // Recycling returns the TypedArray to the pool, so it must not be read after this.
            a.recycle();
        }
    }

    public void setValue(String text) {
        valueLabel.setText(text);
    }
}
