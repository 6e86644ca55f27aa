/*
 * Main screen that shows the dashboard or notifications fragment in one container, with a left
 * side menu drawer for switching between them or opening the attributions screen. Menu taps go
 * through a MainPresenter, which calls back into the MainView methods here. The toolbar's home
 * button opens the drawer, which otherwise stays locked closed. The options menu holds an app mode
 * switch whose confirmation dialog uses this activity as its click listener.
 */
package com.fenbenor.rallazo.features.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.ModeSwitchHelper;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.a.c.ModeStore;
import com.fenbenor.rallazo.features.main.attributions.AttributionsActivity;
import com.fenbenor.rallazo.features.main.dashboard.DashboardFragment;
import com.fenbenor.rallazo.features.main.notifications.NotificationsFragment;
import com.fenbenor.rallazo.ui.BaseActivity;

public class MainActivity extends BaseActivity implements
        DialogInterface.OnClickListener, MainView {
    /**
     * Lets onActivityResult recognise a return from the attributions screen.
     */
    private static final int ATTRIBUTIONS_REQUEST_CODE = 9031;

    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.side_menu_drawer) protected DrawerLayout sideMenuDrawer;
    @BindView(R.id.activity_main_side_menu) protected LinearLayout sideMenuLayout;

    private ModeSwitchHelper modeSwitchHelper;
    private MainPresenter navigationPresenter;

    /**
     * These handlers use navigationPresenter, which onContentReady sets only at its end.
     */
    @OnClick void onDashboardLabelTapped() {
        navigationPresenter.onDashboardClicked();
    }

    @OnClick void onNotificationsLabelTapped() {
        navigationPresenter.onNotificationsClicked();
    }

    @OnClick void onAttributionsLabelTapped() {
        navigationPresenter.onAttributionsClicked();
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        modeSwitchHelper = new ModeSwitchHelper(this,
                new ModeStore(this),
                AppSettings.getInstance(),
                ModeHolder.getInstance());

        setupToolbar();
        sizeSideMenu();
        configureSideMenuDrawer();

        // Only on first creation. After a recreation the fragment manager restores the fragment
        // that was shown, and adding the dashboard again would replace it.
        if (savedInstanceState == null) {
            showDashboard();
        }

        navigationPresenter = new MainPresenter();
        navigationPresenter.attachView(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The up indicator is replaced by a menu icon, and tapping it (android.R.id.home) opens
        // the drawer in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_drawer);
        actionBar.setHomeActionContentDescription(getString(R.string.dashboard_drawer_icon_accessibility_label));
    }

    private void sizeSideMenu() {
        // The width is set after the first layout pass, when the action bar height is known. The
        // listener then removes itself, so this runs once.
        sideMenuDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int computedSideMenuWidth = computeSideMenuWidth();
                sideMenuLayout.getLayoutParams().width = computedSideMenuWidth;
                sideMenuDrawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            private int computeSideMenuWidth() {
                final int widthMatchingBody = getSupportActionBar().getHeight();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                final int widthMatchingOutSideArea = displayMetrics.widthPixels;
                final int sideMenuMaxWidth = (int) getResources().getDimension(R.dimen.side_menu_max_width);
                // The menu leaves an uncovered strip as wide as the action bar is tall and never
                // exceeds side_menu_max_width. For example, a 1080 px screen, a 168 px bar and a
                // 960 px maximum give min(960, 1080 - 168) = 912 px.
                final int widthNotExceedingMax = Math.min(sideMenuMaxWidth, widthMatchingOutSideArea - widthMatchingBody);

                return widthNotExceedingMax;
            }
        });
    }

    private void configureSideMenuDrawer() {
        // While locked closed, the drawer cannot be swiped open and opens only from the home
        // button. The listener unlocks it while it is open, so it can be swiped shut, and locks it
        // again once closed.
        sideMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        sideMenuDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(final View drawerView, float slideOffset) {
                // Nothing to do here, but we're required to implement it.
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                sideMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                sideMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(final int newState) {
                // Nothing to do here, but we're required to implement it.
            }
        });
    }

    @Override
    public void showDashboard() {
        showFragment(new DashboardFragment());
        getSupportActionBar().setTitle(R.string.dashboard_screen_title);
    }

    @Override
    public void showNotifications() {
        showFragment(new NotificationsFragment());
        getSupportActionBar().setTitle(R.string.notifications_screen_title);
    }

    @Override
    public void openAttributions() {
        Intent open = new Intent(this, AttributionsActivity.class);
        startActivityForResult(open, ATTRIBUTIONS_REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        modeSwitchHelper.addSwitchMenuItem(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.menu_item_switch_app_mode:
                // When switching is not allowed, a toast is shown instead of the dialog.
                if (modeSwitchHelper.isSwitchAllowed()) {
                    modeSwitchHelper.createSwitchDialog(this).show();
                } else {
                    modeSwitchHelper.createUnavailableToast().show();
                }

                handled = true;
                break;
            case android.R.id.home:
                sideMenuDrawer.openDrawer(Gravity.LEFT);

                handled = true;
                break;
        }

        // Items not handled here fall through to the base class.
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Assumes onContentReady ran, since navigationPresenter is used without a null check.
        navigationPresenter.detachView();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ATTRIBUTIONS_REQUEST_CODE) {
            // Closes the drawer without animation, so it is already shut when this screen shows
            // again.
            sideMenuDrawer.closeDrawer(Gravity.LEFT, false);
        }
    }

    private void showFragment(Fragment newFragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        // When a fragment of the requested class is already shown, the transaction is skipped and
        // only the drawer closes, so tapping the current entry keeps that fragment and its state.
        if (currentFragment != null && newFragment.getClass().equals(currentFragment.getClass())) {
            sideMenuDrawer.closeDrawer(Gravity.LEFT);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, newFragment).commit();
            sideMenuDrawer.closeDrawer(Gravity.LEFT);
            invalidateOptionsMenu(); // force redraw menu
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, so every dialog button given this listener triggers the switch and
        // restart.
        modeSwitchHelper.switchModeAndRestart();
    }
}
