/*
 * Screen that runs a speaker search and shows one of three panels: progress, results or no
 * results. SearchPresenter makes the decisions and calls back through the SearchView methods. This
 * activity turns those calls into panel visibility, dialogs, a toast and navigation, and passes
 * lifecycle, menu, back and permission events to the presenter. Two flags, hasResults and
 * searchAgainEnabled, feed onCreateOptionsMenu, and the menu is rebuilt whenever either changes.
 * ModeSwitchHelper adds an app-mode switch item to the menu on every build.
 */
package com.fenbenor.rallazo.features.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;

import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.ModeSwitchHelper;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.a.c.ModeStore;
import com.fenbenor.rallazo.features.error.LocationUnavailableAlertActivity;
import com.fenbenor.rallazo.ui.BaseActivity;

import java.util.List;
import java.util.Locale;

public final class SearchActivity extends BaseActivity implements DialogInterface.OnClickListener,
    ActivityCompat.OnRequestPermissionsResultCallback,
    SearchView {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.search_in_progress_view)
    protected SearchInProgressView searchInProgressView;
    @BindView(R.id.search_results_view)
    protected SearchResultsView searchResultsView;

    @BindView(R.id.no_search_results_view)
    protected ViewGroup noSearchResultsView;

    private ModeSwitchHelper modeSwitchHelper;
    /**
     * Built once in onContentReady; showMaxSpeakerToast shows this same instance each time.
     */
    private Toast maxSpeakerToast;
    private SearchPresenter presenter;
    /**
     * True while the results or no-results panel is showing; decides whether the search-again item
     * is in the menu.
     */
    private boolean hasResults = false;
    /**
     * showConnecting turns this off, and nothing in this activity turns it back on.
     */
    private boolean searchAgainEnabled = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    /**
     * The dialog cannot be cancelled, so the user can close it only with OK, which calls
     * confirmListener. The app name is filled into the message's format string.
     */
    private void showLocationPermissionRationale(DialogInterface.OnClickListener confirmListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(String.format(Locale.ENGLISH, getString(R.string.location_permission_rationale_format_string), getString(R.string.app_name)))
            .setPositiveButton(android.R.string.ok, confirmListener)
            .setCancelable(false)
            .create();

        // A window feature must be requested before the dialog is shown; it cannot be requested
        // after the content is set up.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    private void showLocationServicesRationale(DialogInterface.OnClickListener confirmListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setMessage(String.format(Locale.ENGLISH, getString(R.string.location_services_rationale_format_string), getString(R.string.app_name)))
            .setPositiveButton(android.R.string.ok, confirmListener)
            .setCancelable(false)
            .create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        // The speaker limit of 6 is written into the message here. The toast is only created now
        // and shown later, which is why the ShowToast lint check is suppressed.
        String toastMessage = String.format(getString(R.string.search_maximum_speaker_count_reached),
            6);

        maxSpeakerToast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
        modeSwitchHelper = new ModeSwitchHelper(this,
            new ModeStore(this),
            AppSettings.getInstance(),
            ModeHolder.getInstance());

        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows no text.
        getSupportActionBar().setTitle((CharSequence) null);

        // The presenter gets the permission state when it is created. Whether location is enabled
        // is passed in later, in onStart, each time the screen becomes visible.
        presenter = new SearchPresenter(SpeakerManager.getInstance(), hasLocationPermission());
        presenter.setView(this);

        // The presenter implements both listener interfaces, so taps on the results panel go
        // straight to it.
        searchResultsView.setOnConnectButtonTappedListener(presenter);
        searchResultsView.setOnSpeakerTappedListener(presenter);
    }

    /**
     * Invalidating the menu makes the framework call onCreateOptionsMenu again, so the
     * search-again item appears or disappears to match the flag.
     */
    private void setResultsShown(boolean resultsShown) {
        hasResults = resultsShown;
        supportInvalidateOptionsMenu();
    }

    private void disableSearchAgain() {
        searchAgainEnabled = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * 6472 is the request code; the outcome arrives in onRequestPermissionsResult.
     */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
            6472);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the system location mode. If the setting cannot be read, location is treated as
     * enabled.
     */
    private boolean isLocationEnabled() {
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException ignored) {
            return true;
        }
    }

    @Override
    public void showPermissionRationale() {
        // Confirming this dialog sends the permission request again.
        showLocationPermissionRationale(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestLocationPermission();
            }
        });
    }

    @Override
    public void showServicesRationale() {
        showLocationServicesRationale(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For the services dialog, the presenter decides what happens after the user
                // confirms.
                presenter.onServicesRationaleConfirmed();
            }
        });
    }

    @Override
    public void openLocationUnavailable() {
        startActivity(new Intent(this, LocationUnavailableAlertActivity.class));
    }

    @Override
    public void showNoResults() {
        searchInProgressView.setVisibility(View.GONE);
        searchResultsView.setVisibility(View.GONE);
        noSearchResultsView.setVisibility(View.VISIBLE);
        // The no-results panel also sets hasResults, so the search-again item is offered after an
        // empty search as well.
        setResultsShown(true);
    }

    @Override
    public void setHomeUpEnabled(boolean isEnabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen by itself. The presenter reacts
        // through methods such as closeScreen or sendToBackground.
        presenter.onBackPressed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This activity is the click listener passed to createSwitchDialog, and any click
        // delivered here switches the mode and restarts.
        modeSwitchHelper.switchModeAndRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search-again item only appears once a results or no-results panel is showing. It is
        // disabled after showConnecting.
        if (hasResults) {
            getMenuInflater().inflate(R.menu.activity_search, menu);
            MenuItem searchAgainMenuItem = menu.findItem(R.id.menu_item_search_again);
            searchAgainMenuItem.setVisible(hasResults);
            searchAgainMenuItem.setEnabled(searchAgainEnabled);
        }

        // Added whether or not a results panel is showing, so the mode switch is always in the
        // menu.
        modeSwitchHelper.addSwitchMenuItem(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is null if the activity is destroyed before onContentReady has run, so
            // detachView is called only when one exists.
            presenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id handled here returns true; any other id is passed to super.
        boolean itemWasHandled = true;

        switch (item.getItemId()) {

            case R.id.menu_item_switch_app_mode:
                if (modeSwitchHelper.isSwitchAllowed()) {
                    modeSwitchHelper.createSwitchDialog(this).show();
                } else {
                    modeSwitchHelper.createUnavailableToast().show();
                }

                break;

            case R.id.menu_item_search_again:
                presenter.onRetry();

                break;

            case android.R.id.home:
                presenter.onUpPressed();

                break;

            default:
                itemWasHandled = super.onOptionsItemSelected(item);
        }

        return itemWasHandled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The platform delivers an empty results array when the request is interrupted. Only the
        // first result is checked because only one permission is requested.
        if (grantResults.length == 0) {
            presenter.onPermissionRequestInterrupted();
        } else if( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.onPermissionGranted();
        } else {
            presenter.onPermissionDenied();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start, so a change made in system settings while this screen was hidden
        // is passed on when the user returns.
        presenter.setLocationEnabled(isLocationEnabled());
    }

    @Override
    protected void onStop() {
        // The presenter is notified before super.onStop runs.
        presenter.onStop();

        super.onStop();
    }

    @Override
    public void showSearchInProgress(long duration) {
        // The bar is reset before animating, so each new search starts filling from empty instead
        // of from the previous fill.
        searchInProgressView.reset();
        searchInProgressView.setVisibility(View.VISIBLE);
        searchResultsView.setVisibility(View.GONE);
        noSearchResultsView.setVisibility(View.GONE);
        // Sets hasResults to false, which removes the search-again item while a search is running.
        setResultsShown(false);

        searchInProgressView.animateProgress(duration);
    }

    @Override
    public void showResults(List<SearchResultsAdapter.SearchItem> results) {
        searchResultsView.setSpeakers(results);

        searchInProgressView.setVisibility(View.GONE);
        searchResultsView.setVisibility(View.VISIBLE);
        noSearchResultsView.setVisibility(View.GONE);
        setResultsShown(true);
    }

    @Override
    public void showConnecting() {
        searchResultsView.setConnecting();
        // Disables the search-again item, and it stays disabled for the rest of this activity.
        disableSearchAgain();
    }

    @Override
    public void enableConnectButton(boolean isEnabled) {
        searchResultsView.setConnectButtonEnabled(isEnabled);
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        searchResultsView.setProgressBarVisible(isVisible);
    }

    @Override
    public void showMaxSpeakerToast() {
        maxSpeakerToast.show();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void sendToBackground() {
        // Sends the whole task to the back even if this is not its root activity; the activity
        // keeps running and is not finished.
        moveTaskToBack(true);
    }
}
