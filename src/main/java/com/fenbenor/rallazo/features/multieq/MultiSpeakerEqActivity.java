/*
 * Android screen for editing EQ and crossover filters on a group or on the whole system of
 * speakers, implementing MultiSpeakerEqView for MultiSpeakerEqPresenter, which makes the
 * decisions. start passes the mode as a parcelable extra; onContentReady reads it, builds the
 * presenter and attaches itself, which renders title, EQ and crossover state at once. Speaker
 * images wait for the first pre-draw, when the image wrapper has a width. A crossover choice runs
 * through a separate picker activity, whose returned index goes back to the presenter; onStart and
 * onStop bracket bus listening and onDestroy detaches.
 */
package com.fenbenor.rallazo.features.multieq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.picker.MultiSpeakerPickerActivity;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bus.BusImpl;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultiSpeakerEqActivity extends BaseActivity implements MultiSpeakerEqView {
  private static final String MODE = "MODE";
  /**
   * Request code that lets onActivityResult recognise the picker's result.
   */
  private static final int FILTER_REQUEST = 5589;

  @BindView(R.id.multi_speaker_image_wrapper) protected MultiSpeakerImageWrapper multiSpeakerImageWrapper;
  @BindView(R.id.eq_view) protected EqView eqView;
  @BindView(R.id.toolbar) protected Toolbar toolbar;
  @BindView(R.id.crossover_filter_view) protected SpeakerFeatureStateView crossoverFilterView;

  private MultiSpeakerEqPresenter presenter;

  public static void start(Context context, MultiSpeakerMode mode) {
    Intent intent = new Intent(context, MultiSpeakerEqActivity.class);
    intent.putExtra(MODE, mode);
    context.startActivity(intent);
  }

  @Override
  public void setToolbarTitle(int titleResource, int groupIconResource) {
    setSupportActionBar(toolbar);

    LayoutInflater inflater = getLayoutInflater();
    // The inflated title view is installed as the action bar's custom view below, in place of the
    // default title.
    View view = inflater.inflate(R.layout.toolbar_view, null);
    TextView toolbarTitle = view.findViewById(R.id.group_toolbar_title);
    ImageView toolbarIcon = view.findViewById(R.id.group_toolbar_icon);
    // The presenter passes -1 when there is no group icon, leaving the layout's image unchanged.
    if (groupIconResource > 0)
      toolbarIcon.setImageDrawable(getResources().getDrawable(groupIconResource, getTheme()));
    toolbarTitle.setText(titleResource);
    setTitle(titleResource);

    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setCustomView(view);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  protected void onContentReady(Bundle savedInstanceState) {
    // The mode that start stored under MODE.
    MultiSpeakerMode mode = getIntent().getParcelableExtra(MODE);
    presenter =
        new MultiSpeakerEqPresenter(
            SpeakerManager.getInstance().getController(), BusImpl.getInstance(), mode);
    presenter.attachView(this);

    // Deferred until just before the first draw, because the wrapper scales its images from
    // getWidth, which is 0 before layout. The listener removes itself so this runs once, and
    // returning true lets that draw go ahead.
    multiSpeakerImageWrapper
        .getViewTreeObserver()
        .addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
              @Override
              public boolean onPreDraw() {
                multiSpeakerImageWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                presenter.refreshView();
                return true;
              }
            });

    // The presenter receives each band change from the EQ view.
    eqView.setOnEqChangedListener(presenter);
  }

  /**
   * Throws for any subclass other than the two handled here.
   */
  private String filterModeLabel(CrossoverFilterMode mode) {
    String label;
    if (mode instanceof CrossoverFilterMode.CommonFilterMode) {
      label = ((CrossoverFilterMode.CommonFilterMode) mode).getDisplayName();
    } else if (mode instanceof CrossoverFilterMode.DefaultFilterMode) {
      label = getString(R.string.default_crossover_filter_mode);
    } else {
      throw new IllegalStateException("Dev error: unexpected filter mode.");
    }
    return label;
  }

  @Override
  public void showCrossoverFilter(CrossoverFilterMode mode) {
    // A null mode means the speakers match neither a common filter nor the paired defaults, shown
    // as the custom label.
    if (mode != null) {
      crossoverFilterView.setValue(filterModeLabel(mode));
    } else {
      crossoverFilterView.setValue(getString(R.string.custom));
    }
    crossoverFilterView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showSpeakers(List<Model> speakers) {
    multiSpeakerImageWrapper.setSpeakers(speakers);
  }

  @Override
  public void showFilterPicker(List<CrossoverFilterMode> modes, CrossoverFilterMode selected) {
    ArrayList<String> labels = new ArrayList<>();
    for (CrossoverFilterMode mode : modes) {
      labels.add(filterModeLabel(mode));
    }
    // Labels follow the order of modes, so the index the picker returns maps back to the same
    // entry. indexOf uses equals: common modes match by filter, any DefaultFilterMode matches
    // another, and a null or absent selection gives -1.
    MultiSpeakerPickerActivity.start(
        this,
        FILTER_REQUEST,
        labels,
        modes.indexOf(selected),
        getString(R.string.picker_accessibility_title_crossover_filter));
  }

  @Override
  public void showEqBandValues(Map<EqBand, BandValue> bandMap) {
    eqView.setEqBandValues(bandMap);
  }

  @Override
  public void hideEqView() {
    eqView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void hideCrossoverFilter() {
    crossoverFilterView.setVisibility(View.INVISIBLE);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_multi_speaker_eq;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK) {
      // An absent SELECTED_INDEX extra arrives as -1 and is passed on unchanged.
      presenter.selectFilterMode(data.getIntExtra("SELECTED_INDEX", -1));
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Click wiring for the crossover filter view is set up in MultiSpeakerEqActivity_ViewBinding.
   */
  @OnClick
  protected void onCrossoverFilterViewTapped() {
    presenter.openFilterPicker();
  }

  @Override
  protected void onDestroy() {
    presenter.detachView();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      // The toolbar's up arrow closes the screen.
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  protected void onStart() {
    super.onStart();
    presenter.startListening();
  }

  @Override
  protected void onStop() {
    presenter.stopListening();
    super.onStop();
  }
}
