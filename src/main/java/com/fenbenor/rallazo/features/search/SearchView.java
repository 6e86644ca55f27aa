/*
 * Declares the calls a search presenter makes on its screen: rationales, search progress for a
 * duration, results or an empty state, connect button state, connecting progress, and leaving the
 * screen.
 */
package com.fenbenor.rallazo.features.search;

import java.util.List;

/**
 * What SearchPresenter asks of the search screen.
 */
interface SearchView {

  void setHomeUpEnabled(boolean isEnabled);

  void showPermissionRationale();

  void showServicesRationale();

  void openLocationUnavailable();

  void showSearchInProgress(long duration);

  void showResults(List<SearchResultsAdapter.SearchItem> results);

  void showNoResults();

  void enableConnectButton(boolean isEnabled);

  void showConnecting();

  void setProgressVisible(boolean isVisible);

  void showMaxSpeakerToast();

  void closeScreen();

  void sendToBackground();
}
