/*
 * Shows one switch row per notification type and hands user toggles to a presenter, which writes
 * them to the app's notification store. The presenter is created and attached when the view is
 * created, and onStart pushes the stored flags back into the rows.
 */
package com.fenbenor.rallazo.features.main.notifications;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.BindViews;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.ui.BaseFragment;

import java.util.List;

public final class NotificationsFragment extends BaseFragment implements NotificationsView {
    private NotificationsPresenter presenter;

    @BindView(R.id.input_clipping_alerts_row) NotificationRowView inputClippingAlertsRow;
    @BindView(R.id.peak_limiter_alerts_row) NotificationRowView peakLimiterAlertsRow;
    @BindViews({R.id.input_clipping_alerts_row, R.id.peak_limiter_alerts_row})
    List<NotificationRowView> notificationRowViews;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_notifications;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new NotificationsPresenter(AppSettings.getInstance().getNotificationStore());
        presenter.attachView(this);

        for (NotificationRowView rowView : notificationRowViews) {
            // One presenter handles every row and tells them apart by the row's view id.
            rowView.setOnNotificationToggledListener(presenter);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Runs on each start, so the rows show values changed elsewhere while the fragment was
        // stopped.
        presenter.refresh();
    }

    @Override public void setRowEnabled(NotificationType notificationType, boolean enabled) {
        rowFor(notificationType).setNotificationEnabled(enabled);
    }

    private NotificationRowView rowFor(NotificationType type) {
        switch (type) {
            case INPUT_CLIPPING:
                return inputClippingAlertsRow;
            case PEAK_LIMITER:
                return peakLimiterAlertsRow;
            default:
                throw new IllegalStateException("Unrecognized notification type!");
        }
    }
}
