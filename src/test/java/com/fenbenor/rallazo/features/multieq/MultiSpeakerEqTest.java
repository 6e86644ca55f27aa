/*
 * Exercises the multi-speaker EQ screen in system mode and in group mode, and its crossover
 * picker. The screen is opened with a MultiSpeakerMode in the MODE extra. A slider move is
 * simulated by setting progress and calling the bar's listener as a user drag would. Results are
 * read back from the speakers through the controller, or from the saved repository entry.
 */
package com.fenbenor.rallazo.features.multieq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.fenbenor.audio.equalizer.Preset;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MultiSpeakerEqTest extends AppTestBase {


    private static MultiSpeakerEqActivity open(MultiSpeakerMode mode) {
        return start(MultiSpeakerEqActivity.class,
                new Intent(app(), MultiSpeakerEqActivity.class).putExtra("MODE", mode));
    }

    /**
     * The listener is called with fromUser true, so the screen handles the change as a user move
     * and not just a programmatic setProgress.
     */
    private static void moveBass(MultiSpeakerEqActivity screen, int progress) {
        SeekBar bass = screen.findViewById(R.id.bass_seek_bar);
        bass.setProgress(progress);
        shadowOf(bass).getOnSeekBarChangeListener().onProgressChanged(bass, progress, true);
    }

    private static int bass(String id) {
        return controller().getSpeaker(id).getEqualizer(EqBand.BASS).getValue();
    }

    @Test
    public void systemBandMovesReachEachEqSpeakerAsStepsAndAreRemembered() {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_18SP);
        // s0 starts at 0 and s1 at -2, so a shared step can be told apart from one absolute value
        // set on both.
        controller().applyEqualizer(EqBand.BASS, new BandValue(0), Collections.singletonList("s0"));
        controller().applyEqualizer(EqBand.BASS, new BandValue(-2), Collections.singletonList("s1"));

        MultiSpeakerEqActivity screen = open(new MultiSpeakerMode.SystemMode());
        // Progress 15 raises s0 from 0 to 3 and s1 from -2 to 1, so both gain the same 3 steps.
        // Moving back to 13 takes 2 from each, giving 1 and -1.
        moveBass(screen, 15);
        assertEquals(3, bass("s0"));
        assertEquals(1, bass("s1"));
        moveBass(screen, 13);
        assertEquals(1, bass("s0"));
        assertEquals(-1, bass("s1"));

        // A second screen opened in system mode must restore the last progress, 13, so that
        // position is kept outside the activity.
        MultiSpeakerEqActivity again = open(new MultiSpeakerMode.SystemMode());
        assertEquals(13, ((SeekBar) again.findViewById(R.id.bass_seek_bar)).getProgress());
    }

    @Test
    public void groupBandMovesReachOnlyTheGroupAndAreSavedWithIt() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_10P);
        controller().applyEqualizer(EqBand.MID, new BandValue(0), Arrays.asList("s0", "s1"));
        // The group is stored under Shape.CIRCLE with only s0's product and an empty preset; s1
        // has the same model but is not listed.
        SpeakerManager.getInstance().getRepository().addEntry(Shape.CIRCLE,
                Collections.singletonList(Product.from(controller().getSpeaker("s0"))), new Preset());

        MultiSpeakerEqActivity screen = open(new MultiSpeakerMode.GroupMode(Shape.CIRCLE));
        SeekBar mid = screen.findViewById(R.id.mid_seek_bar);
        // Progress 14 gives s0 a mid value of 2, leaves s1 at 0, and writes 2 into the group's
        // saved preset.
        mid.setProgress(14);
        shadowOf(mid).getOnSeekBarChangeListener().onProgressChanged(mid, 14, true);

        assertEquals(2, controller().getSpeaker("s0").getEqualizer(EqBand.MID).getValue());
        assertEquals(0, controller().getSpeaker("s1").getEqualizer(EqBand.MID).getValue());
        assertEquals(2, SpeakerManager.getInstance().getRepository().getPreset(Shape.CIRCLE)
                .getBands().get(EqBand.MID).getValue());
    }

    /**
     * Taps the crossover view and takes the picker intent it started. It answers that intent with
     * the label's index in the OPTIONS list; a label missing from the list gives index -1.
     */
    private static void pickFilter(MultiSpeakerEqActivity screen, String label) {
        screen.findViewById(R.id.crossover_filter_view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        List<String> options = picker.intent.getStringArrayListExtra("OPTIONS");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_INDEX", options.indexOf(label)));
        idle(10);
    }

    @Test
    public void theCrossoverPickerAppliesACommonFilterOrTheDefaultPairing() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_12SP);
        MultiSpeakerEqActivity screen = open(new MultiSpeakerMode.SystemMode());

        // A common 100 Hz filter is set on both speakers; Default then gives each the filter named
        // after the other model.
        pickFilter(screen, new CrossoverFilterMode.CommonFilterMode(CrossoverFilter.FREQ_100_HZ).getDisplayName());
        assertEquals(CrossoverFilter.FREQ_100_HZ, controller().getSpeaker("s0").getCrossoverFilter());
        assertEquals(CrossoverFilter.FREQ_100_HZ, controller().getSpeaker("s1").getCrossoverFilter());

        pickFilter(screen, "Default");
        assertEquals(CrossoverFilter.ELX200_12SP, controller().getSpeaker("s0").getCrossoverFilter());
        assertEquals(CrossoverFilter.ELX200_10P, controller().getSpeaker("s1").getCrossoverFilter());
    }
}
