/*
 * Hosts the system screen: a two-column grid of speaker cells, a gain slider, a mute button and a
 * playback mode row. It forwards user actions to a SystemPresenter, which calls back through the
 * SystemView methods. The presenter is created and attached in onViewCreated, started in onStart,
 * stopped in onStop and detached in onDestroyView. The adapter and the drag controller both take
 * the presenter as their listener. Picking a playback mode is a round trip: showPlaybackPicker
 * starts the picker with request code 5729, and onActivityResult passes the chosen index back to
 * the presenter.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerEqActivity;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerMode;
import com.fenbenor.rallazo.features.picker.MultiSpeakerPickerActivity;
import com.fenbenor.rallazo.features.search.SearchActivity;
import com.fenbenor.rallazo.features.speaker.SpeakerActivity;
import com.fenbenor.rallazo.ui.BaseFragment;
import com.fenbenor.rallazo.ui.GridSpacingDecoration;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.GainConverter;
import com.fenbenor.rallazo.a.HapticSliderListener;
import com.fenbenor.rallazo.a.a.DragSwapController;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bus.BusImpl;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.ArrayList;
import java.util.List;

public final class SystemFragment extends BaseFragment implements SystemView {

    @BindView(R.id.system_recycler_view)
    protected RecyclerView systemRecyclerView;
    @BindView(R.id.system_gain_seek_bar)
    protected SeekBar speakerGainSeekBar;
    @BindView(R.id.button_mute)
    protected ImageButton muteButton;
    @BindView(R.id.playback_mode_view)
    protected SpeakerFeatureStateView playbackModeView;

    /**
     * Null until onViewCreated runs, which is why onDestroyView checks it.
     */
    private SystemPresenter presenter;
    private SystemAdapter adapter;
    private DragSwapController dragHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_system;
    }

    @Override
    public void openEqualizer() {
        MultiSpeakerEqActivity.start(getContext(), new MultiSpeakerMode.SystemMode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5729 must match the request code passed in showPlaybackPicker; a missing extra gives -1
        // to applyPlaybackMode, and any other result goes to super.
        if (requestCode == 5729 && resultCode == Activity.RESULT_OK) {
            presenter.applyPlaybackMode(data.getIntExtra("SELECTED_INDEX", -1));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreate turns on setHasOptionsMenu. The item ids are handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_system, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before setupRecyclerView, because the adapter and the drag
        // controller receive it as their listener.
        presenter = new SystemPresenter(SpeakerManager.getInstance(),
                BusImpl.getInstance(), AppSettings.getInstance().getNotificationStore());
        presenter.attachView(this);

        setupRecyclerView();

        // The slider runs from 0 to 90. GainConverter maps between that progress and the
        // presenter's gain in both directions.
        speakerGainSeekBar.setMax(90);
        speakerGainSeekBar.setProgress(GainConverter.toProgress(presenter.gain));
        // The listener is attached after setProgress, so the initial position is not sent back to
        // the presenter as a gain change.
        speakerGainSeekBar.setOnSeekBarChangeListener(new GainSeekBarListener(getContext()));

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleMute();
            }
        });
    }

    /**
     * No id is given here; the binding class wires this method to the playback_mode_view click.
     */
    @OnClick
    protected void onPlaybackModeViewTapped() {
        presenter.showPlaybackModes();
    }

    private class GainSeekBarListener extends HapticSliderListener {

        GainSeekBarListener(Context context) {
            super(context);
        }

        @Override
        protected void onGainChanged(int gain) {
            // The slider progress is converted back to a gain before the presenter applies it.
            presenter.applyGain(GainConverter.fromProgress(gain));
        }
    }

    @Override
    public void showPlaybackMode(PlaybackMode playbackMode) {
        // A null mode shows the custom label.
        if (playbackMode != null) {
            playbackModeView.setValue(playbackMode.toString());
        } else {
            playbackModeView.setValue(getString(R.string.custom));
        }
    }

    @Override
    public void showSpeakers(List<SystemAdapter.SystemItem> systemItems) {
        adapter.setItems(systemItems);
    }

    @Override
    public void showPlaybackPicker(List<PlaybackMode> playbackModes,
            PlaybackMode activePlaybackMode) {
        // The labels keep the order of playbackModes, so the index the picker returns maps
        // straight back into that list.
        ArrayList<String> strings = new ArrayList<>();
        for (PlaybackMode playbackMode : playbackModes) {
            strings.add(playbackMode.toString());
        }

        // The preselected index is null when no mode is active, and indexOf gives -1 if the active
        // mode is not in the list. With modes [X, Y, Z] and Y active, the picker gets 1.
        MultiSpeakerPickerActivity.start(this, 5729, strings,
                activePlaybackMode != null ? playbackModes.indexOf(activePlaybackMode) : null,
                getString(R.string.picker_accessibility_title_playback_mode));
    }

    private void setupRecyclerView() {
        Context context = getContext();
        // Two columns here must match the column count given to GridSpacingDecoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        systemRecyclerView.setLayoutManager(layoutManager);
        // The presenter serves as both the SwapListener and the ItemClickListener.
        adapter = new SystemAdapter(context, presenter, presenter);
        systemRecyclerView.setAdapter(adapter);

        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(2,
                getResources().getDimensionPixelSize(R.dimen.default_screen_padding));
        systemRecyclerView.addItemDecoration(gridSpacingDecoration);
        dragHelper = new DragSwapController(systemRecyclerView, adapter, presenter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled; ids not listed here go to super.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.add_speakers_button:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.button_system_eq:
                presenter.openEqualizer();
                break;
            case R.id.button_disconnect_all_speakers:
                presenter.disconnectAll();
                break;
            case R.id.button_remove_all_speakers:
                removeAllSpeakers();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void openSpeaker(String address) {
        SpeakerActivity.start(getContext(), address);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void showMessage(int messageResId) {
        Toast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT).show();
    }

    private void removeAllSpeakers() {
        presenter.removeAll();
        // The grid is emptied right away, without waiting for the presenter, and then the search
        // screen opens.
        adapter.clearItems();
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with presenter.stop in onStop.
        presenter.start();
    }

    @Override
    public void setLimiterVisible(boolean visible) {
        // Toggling this rebinds every cell in the grid.
        adapter.setLimiterVisible(visible);
    }

    @Override
    public void setMuted(boolean muted) {
        if (muted) {
            // The content description names the action a tap will take, so a muted state reads
            // "Unmute".
            muteButton.setImageDrawable(getContext().getDrawable(R.drawable.ic_audio_muted));
            muteButton.setContentDescription("Unmute");
        } else {
            muteButton.setImageDrawable(getContext().getDrawable(R.drawable.ic_audio_active));
            muteButton.setContentDescription("Mute");
        }
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
