/*
 * Drives the speaker search screen. It checks location permission and location services before
 * running a timed discovery, and drops any speakers the controller already holds. The user then
 * picks up to a limit, and the picks go to the controller. The view is attached with setView and
 * can be detached, and discovery results that arrive after detachment are dropped. Between calls
 * the presenter keeps the discovered list and the selected ids, which each new search clears, and
 * flags that let each rationale show once per location change. Once onConnect runs, location
 * changes no longer restart loading.
 */
package com.fenbenor.rallazo.features.search;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArraySet;

import com.fenbenor.timing.Timeouts;
import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.ble.base.SpeakerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class SearchPresenter implements SearchResultsAdapter.OnSpeakerTappedListener, SearchResultsView.OnConnectButtonTappedListener {
    /**
     * Discovered speakers that are not yet saved, in arrival order. The cells are built from this
     * list, and onConnect submits from it.
     */
    private final List<SpeakerInfo> speakers = new ArrayList<>();
    /**
     * Only membership is used here. onSpeakerTapped keeps the size at or below maxSelection.
     */
    private final Set<String> selectedIds = new ArraySet<>();
    private final DiscoveryService discovery;
    private final SpeakerController controller;
    /**
     * Fixed at construction, so a speaker saved later does not change home-up or exit behaviour.
     */
    private final boolean noSavedSpeakers;
    /**
     * Computed once. With two saved speakers, the user may pick 6 - 2 = 4.
     */
    private final int maxSelection;
    private boolean locationEnabled;
    private SearchView view;
    /**
     * Set by onConnect and never cleared here. While it is set, setLocationEnabled does nothing.
     */
    private boolean submitting = false;
    private boolean permissionGranted;
    private boolean permissionRationaleShown;
    private boolean servicesRationaleShown;

    /**
     * Reads the presenter's current view when results arrive, so results delivered after
     * detachView are ignored.
     */
    class DiscoveryCallback implements DiscoveryService.Callback {
        @Override
        public void onDiscovered(List<SpeakerInfo> speakers) {
            if (view != null) {
                // Filters against the controller's speakers as they are when results arrive, not
                // as they were at construction.
                List<SpeakerInfo> unsavedSpeakers = withoutSaved(speakers);
                if (unsavedSpeakers.isEmpty()) {
                    // Shown both when nothing was found and when every speaker found is already
                    // saved.
                    view.showNoResults();
                } else {
                    addSpeakers(unsavedSpeakers);
                }
            }
        }
    }

    SearchPresenter(SpeakerManager speakerManager, boolean permissionGranted) {
        this.discovery = speakerManager.getDiscovery();
        this.controller = speakerManager.getController();
        this.noSavedSpeakers = this.controller.getSpeakers().isEmpty();
        // Six speakers at most, already saved ones included
        this.maxSelection = 6 - this.controller.getSpeakers().size();
        this.permissionGranted = permissionGranted;
    }

    private List<SpeakerInfo> withoutSaved(List<SpeakerInfo> speakerInfos) {
        List<String> savedSpeakers = new ArrayList<>();
        for (Speaker speaker : this.controller.getSpeakers()) {
            savedSpeakers.add(speaker.getId());
        }
        List<SpeakerInfo> results = new ArrayList<>();
        for (SpeakerInfo info : speakerInfos) {
            if (!savedSpeakers.contains(info.getId())) {
                results.add(info);
            }
        }
        return results;
    }

    private void addSpeakers(List<SpeakerInfo> speakerInfos) {
        if (this.view != null) {
            this.speakers.addAll(speakerInfos);
            this.view.showResults(buildItems());
            updateConfirmButton();
        }
    }

    private void updateHomeUp() {
        // The up arrow is offered only if at least one speaker was saved when the presenter was
        // created.
        this.view.setHomeUpEnabled(!this.noSavedSpeakers);
    }

    private void leaveWithoutLocation() {
        if (this.noSavedSpeakers) {
            this.view.openLocationUnavailable();
        } else {
            this.view.closeScreen();
        }
    }

    private void loadIfAttached() {
        if (this.view != null) {
            loadIfNeeded();
        }
    }

    /**
     * Checks in order: permission, then location, then the services rationale. Each rationale shows
     * once, then the location screen opens instead, until setLocationEnabled resets their flags.
     */
    private void loadIfNeeded() {
        if (!this.permissionGranted) {
            if (this.permissionRationaleShown) {
                this.view.openLocationUnavailable();
            } else {
                this.view.showPermissionRationale();
                this.permissionRationaleShown = true;
            }
        } else if (this.locationEnabled) {
            searchSpeakers();
        } else if (this.servicesRationaleShown) {
            this.view.openLocationUnavailable();
        } else {
            this.view.showServicesRationale();
            this.servicesRationaleShown = true;
        }
    }

    private void searchSpeakers() {
        // The same timeout goes to the progress display and to discovery, so the two last equally
        // long.
        this.view.showSearchInProgress(Timeouts.ShortTimeouts.shortTimeout);
        // A retry drops the old results and picks, so a selected id always belongs to a listed
        // speaker.
        this.speakers.clear();
        this.selectedIds.clear();
        this.discovery.discoverSpeakers(Timeouts.ShortTimeouts.shortTimeout, new DiscoveryCallback());
    }

    private void searchIfAttached() {
        if (this.view != null) {
            searchSpeakers();
        }
    }

    private List<SearchResultsAdapter.SearchItem> buildItems() {
        List<SearchResultsAdapter.SearchItem> items = new ArrayList<>();
        for (SpeakerInfo speaker : this.speakers) {
            // One item per discovered speaker, in list order, marked selected when its id is in
            // selectedIds.
            items.add(new SearchResultsAdapter.SearchItem(speaker.getId(), speaker.getModel(), this.selectedIds.contains(speaker.getId())));
        }
        return items;
    }

    private void updateConfirmButton() {
        // Connect is enabled only while at least one speaker is picked.
        this.view.enableConnectButton(!this.selectedIds.isEmpty());
    }

    private void stopIfRunning() {
        if (this.discovery.isDiscovering()) {
            this.discovery.stopDiscovery();
        }
    }

    private void leaveScreen() {
        // Splits on the same flag as leaveWithoutLocation, but backgrounds the app instead of
        // opening the location screen.
        if (this.noSavedSpeakers) {
            this.view.sendToBackground();
        } else {
            this.view.closeScreen();
        }
    }

    /**
     * Attaching does not start loading. onPermissionRequestInterrupted or setLocationEnabled does.
     * The view must not be null here.
     */
    void setView(SearchView view) {
        this.view = view;
        updateHomeUp();
        // Selection survives detachView, so a re-attached view gets its button state from the
        // retained picks.
        updateConfirmButton();
    }

    void detachView() {
        this.view = null;
    }

    @Override
    public void onSpeakerTapped(String id) {
        if (this.view != null) {
            // Tapping toggles a pick. With maxSelection 4 and four picked, a fifth tap only shows
            // the toast, while tapping a picked one frees a slot.
            if (this.selectedIds.contains(id)) {
                this.selectedIds.remove(id);
            } else if (this.selectedIds.size() < this.maxSelection) {
                this.selectedIds.add(id);
            } else {
                this.view.showMaxSpeakerToast();
            }
            // Redraws after every tap, including a refused one.
            this.view.showResults(buildItems());
            updateConfirmButton();
        }
    }

    void setLocationEnabled(boolean locationEnabled) {
        // Clearing both rationale flags lets each rationale show once more for the new location
        // state. When not submitting, this needs an attached view.
        if (!this.submitting) {
            this.locationEnabled = locationEnabled;
            this.permissionRationaleShown = false;
            this.servicesRationaleShown = false;
            loadIfNeeded();
        }
    }

    void onPermissionRequestInterrupted() {
        // Unlike setLocationEnabled, this checks for a view first and leaves the rationale flags
        // as they are.
        loadIfAttached();
    }

    void onServicesRationaleConfirmed() {
        leaveWithoutLocation();
    }

    void onPermissionDenied() {
        leaveWithoutLocation();
    }

    /**
     * Back and up behave the same: stop discovery, then leave.
     */
    void onBackPressed() {
        stopIfRunning();
        leaveScreen();
    }

    void onUpPressed() {
        stopIfRunning();
        leaveScreen();
    }

    void onRetry() {
        // Restarts discovery directly, without the permission and location checks.
        searchIfAttached();
    }

    @Override
    public void onConnect() {
        // Set first, so location changes during connecting are ignored.
        this.submitting = true;
        this.view.showConnecting();
        this.view.setProgressVisible(true);
        // Keeps discovery order and includes only speakers whose ids are selected.
        List<SpeakerInfo> selectedSpeakers = new ArrayList<>();
        for (SpeakerInfo speaker : this.speakers) {
            if (this.selectedIds.contains(speaker.getId())) {
                selectedSpeakers.add(speaker);
            }
        }
        this.controller.addSpeakers(selectedSpeakers, new SpeakerController.Callback() {
            @Override
            public void onComplete() {
                // Posting to the main looper touches the view on the main thread whatever thread
                // calls onComplete. The null check covers a view detached in the meantime.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.closeScreen();
                        }
                    }
                });
            }
        });
    }

    void onStop() {
        // Stops discovery but keeps the results and selection already gathered.
        stopIfRunning();
    }

    /**
     * A granted permission re-runs loadIfNeeded, which needs an attached view.
     */
    void onPermissionGranted() {
        this.permissionGranted = true;
        loadIfNeeded();
    }
}
