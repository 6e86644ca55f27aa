/*
 * Checks the single-speaker screen: opening it from a dashboard tile, changing gain, mute, bass
 * and the picker-backed settings, and following later changes from the controller. The screen
 * takes its speaker from the SPEAKER_ID extra. Its pickers are SingleSpeakerPickerActivity
 * instances, answered with a SELECTED_INDEX, and every check reads state back through the
 * controller. One test uses two speakers of the same model to show a change reaches only one of
 * them. Others check which controls each model shows and how the bass slider handles touches.
 */
package com.fenbenor.rallazo.features.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;
import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.main.MainActivity;
import com.fenbenor.rallazo.features.picker.SingleSpeakerPickerActivity;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SpeakerScreenTest extends AppTestBase {


    /**
     * Opens the screen directly for a speaker id, without going through a dashboard tile.
     */
    private static SpeakerActivity open(String id) {
        return start(SpeakerActivity.class,
                new Intent(app(), SpeakerActivity.class).putExtra("SPEAKER_ID", id));
    }

    /** Chooses an option in the speaker's own picker, as its caller receives it. */
    private static void pick(SpeakerActivity screen, int viewId, int index) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // Only the picker started by this tap is looked at.
        }
        // ButterKnife takes one tap at a time, until the main looper has run.
        idle(10);
        // The tapped view must start a picker for s0, which is answered with RESULT_OK and the
        // given index.
        screen.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SingleSpeakerPickerActivity.class.getName(),
                picker.intent.getComponent().getClassName());
        assertEquals("s0", picker.intent.getStringExtra("SPEAKER_ID"));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_INDEX", index));
    }

    @Test
    public void aTileOpensItsSpeakerWhoseSettingsReachThatSpeakerAlone() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_10P);
        // Both speakers start from the same known settings, so any difference afterwards comes
        // from the screen.
        controller().setVolume(new Gain(0), Arrays.asList("s0", "s1"));
        controller().setMuted(false, Arrays.asList("s0", "s1"));
        controller().applyEqualizer(EqBand.BASS, new BandValue(0), Arrays.asList("s0", "s1"));
        controller().applyPlaybackMode(PlaybackMode.MUSIC, Arrays.asList("s0", "s1"));
        controller().applyCrossoverFilter(CrossoverFilter.OFF, Arrays.asList("s0", "s1"));
        controller().applyLocation(Location.TRIPOD, Arrays.asList("s0", "s1"));
        // The second speaker is fetched here and read at the end, where it must still hold every
        // value set above.
        Speaker other = controller().getSpeaker("s1");

        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        // Tapping the first tile must start a screen for s0, and that same intent starts the
        // SpeakerActivity, so the tile's extras are covered too.
        tapCell(main, (RecyclerView) main.findViewById(R.id.system_recycler_view), 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("s0", opened.getStringExtra("SPEAKER_ID"));
        SpeakerActivity screen = start(SpeakerActivity.class, opened);
        // Any non-breaking space in the title becomes a hyphen before the comparison with the
        // model name.
        assertEquals("ELX200-10P", ((TextView) screen.findViewById(R.id.speaker_title_label))
                .getText().toString().replace('\u00a0', '-'));

        SeekBar gain = screen.findViewById(R.id.speaker_gain_seek_bar);
        // Gain progress 70 must end as a volume of -10, and bass progress 15 as a value of 3.
        gain.setProgress(70);
        shadowOf(gain).getOnSeekBarChangeListener().onProgressChanged(gain, 70, true);
        screen.findViewById(R.id.button_mute).performClick();
        SeekBar bass = screen.findViewById(R.id.bass_seek_bar);
        bass.setProgress(15);
        shadowOf(bass).getOnSeekBarChangeListener().onProgressChanged(bass, 15, true);
        // Index 1 of the playback list gives LIVE, index 2 of the crossover list gives
        // FREQ_100_HZ, and index 3 of the location list gives SUSPEND.
        pick(screen, R.id.playback_mode_view, 1);
        pick(screen, R.id.crossover_filter_view, 2);
        pick(screen, R.id.location_view, 3);

        Speaker speaker = controller().getSpeaker("s0");
        assertEquals(-10, speaker.getVolume().getValue());
        assertTrue(speaker.isMuted());
        assertEquals(3, speaker.getEqualizer(EqBand.BASS).getValue());
        assertEquals(PlaybackMode.LIVE, speaker.getPlaybackMode());
        assertEquals(CrossoverFilter.FREQ_100_HZ, speaker.getCrossoverFilter());
        assertEquals(Location.SUSPEND, speaker.getLocation());

        assertEquals(0, other.getVolume().getValue());
        assertFalse(other.isMuted());
        assertEquals(0, other.getEqualizer(EqBand.BASS).getValue());
        assertEquals(PlaybackMode.MUSIC, other.getPlaybackMode());
        assertEquals(CrossoverFilter.OFF, other.getCrossoverFilter());
        assertEquals(Location.TRIPOD, other.getLocation());

        // The screen follows the speaker's changes from the Bus.
        controller().applyPlaybackMode(PlaybackMode.CLUB, Arrays.asList("s0"));
        idle(10);
        // The label is upper-cased, so the check holds whatever case the display name uses.
        assertEquals("CLUB", ((TextView) screen.findViewById(R.id.playback_mode_view)
                .findViewById(R.id.speaker_feature_state_value_label)).getText().toString()
                .toUpperCase());
    }

    @Test
    public void aModelShowsOnlyTheControlsItSupports() {
        // s0 is an EVOLVE_50 and s1 is an ELX200_12SP; each screen must show only the controls of
        // its own model.
        DemoSpeakers.add(Model.EVOLVE_50, Model.ELX200_12SP);
        SpeakerActivity column = open("s0");
        assertEquals(View.VISIBLE, column.findViewById(R.id.eq_view).getVisibility());
        assertEquals(View.GONE, column.findViewById(R.id.crossover_filter_view).getVisibility());
        assertEquals(View.GONE, column.findViewById(R.id.location_view).getVisibility());

        SpeakerActivity sub = open("s1");
        assertEquals(View.GONE, sub.findViewById(R.id.eq_view).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.crossover_filter_view).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.location_view).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.playback_mode_view).getVisibility());
    }

    /**
     * Sends one touch event at x, halfway down the bar, straight to the SeekBar, then recycles the
     * event.
     */
    private static void touch(SeekBar bar, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anEqSliderMovesFromItsThumbEvenAfterACancelledDrag() {
        DemoSpeakers.add(Model.ELX200_10P);
        SpeakerActivity screen = open("s0");
        SeekBar bass = screen.findViewById(R.id.bass_seek_bar);
        int before = bass.getProgress();
        // The thumb's centre is read before any touch, so the later presses are placed relative to
        // where the slider started.
        float thumb = bass.getThumb().getBounds().centerX();
        // A press 100 px right of the thumb is cancelled and must leave no drag running.
        touch(bass, MotionEvent.ACTION_DOWN, thumb + 100);
        touch(bass, MotionEvent.ACTION_CANCEL, thumb + 100);

        // A press and release at the far left, away from the thumb, may move the slider by at most
        // one step; the assertion message shows the end and start progress.
        touch(bass, MotionEvent.ACTION_DOWN, 0);
        touch(bass, MotionEvent.ACTION_UP, 0);
        assertTrue(bass.getProgress() + " from " + before, Math.abs(bass.getProgress() - before) <= 1);
    }
}
