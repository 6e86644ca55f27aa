/*
 * A settings row with a title and a switch. Tapping anywhere on the row flips the switch, and each
 * switch change is reported to the listener with the row's view id. The title comes from the
 * notificationTitle XML attribute.
 */
package com.fenbenor.rallazo.features.main.notifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fenbenor.rallazo.R;

public class NotificationRowView extends LinearLayout {
    @BindView(R.id.title_label) protected TextView titleLabel;
    @BindView(R.id.notification_switch) protected SwitchCompat notificationSwitch;

    private ToggleListener toggleListener;

    interface ToggleListener {
        void onToggled(int id, boolean enabled);
    }

    public NotificationRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the row layout into this view itself, which must happen before ButterKnife
        // looks up its child views.
        LayoutInflater.from(context).inflate(R.layout.view_notification_setting_row, this);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.NotificationRowView, 0, 0);

            String notificationText = a.getString(R.styleable.NotificationRowView_notificationTitle);

            titleLabel.setText(notificationText);

            // The TypedArray is returned to the pool once the title has been read.
            a.recycle();
        }
    }

    @OnClick(R.id.container) void onRowTapped() {
        notificationSwitch.toggle();
    }

    @OnCheckedChanged(R.id.notification_switch) void onNotificationToggled(boolean enabled) {
        if (toggleListener != null) {
            // getId() is the id this row has in its parent layout, which lets one listener tell
            // rows apart.
            toggleListener.onToggled(getId(), enabled);
        }
    }

    void setNotificationEnabled(boolean enabled) {
        // setChecked also fires onNotificationToggled when the state actually changes, so the
        // listener hears these updates too.
        notificationSwitch.setChecked(enabled);
    }

    void setOnNotificationToggledListener(ToggleListener listener) {
        this.toggleListener = listener;
    }
}
