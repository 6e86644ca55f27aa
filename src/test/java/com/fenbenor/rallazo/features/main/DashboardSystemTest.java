/*
 * Checks the dashboard's system view with DemoSpeakers, whose IDs are s0, s1 and so on in order.
 * It covers tiles and their group icons, the shared gain slider, mute all, the playback picker,
 * reordering that survives a restart, the menu actions and dragging a tile. dashboardWith adds the
 * speakers, opens MainActivity and lays it out, so tiles can be read by adapter position.
 */
package com.fenbenor.rallazo.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbenor.audio.equalizer.Preset;
import com.fenbenor.audio.settings.PlaybackMode;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerEqActivity;
import com.fenbenor.rallazo.features.picker.MultiSpeakerPickerActivity;
import com.fenbenor.rallazo.features.search.SearchActivity;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.speaker.profile.Progress;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DashboardSystemTest extends AppTestBase {


    /**
     * Speakers must be added before MainActivity starts so the first layout already has their
     * tiles.
     */
    private MainActivity dashboardWith(Model... models) {
        DemoSpeakers.add(models);
        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        return main;
    }

    @Test
    public void tilesShowTheSpeakersAndTheSliderMovesEachByTheDifference() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_10P);
        SpeakerManager.getInstance().getRepository().addEntry(Shape.TRIANGLE,
                Collections.singletonList(Product.from(controller().getSpeaker("s1"))), new Preset());
        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        RecyclerView tiles = main.findViewById(R.id.system_recycler_view);
        assertEquals(2, tiles.getAdapter().getItemCount());
        // Only s1 is in a group, so tile 0 has no group icon and tile 1 has one.
        assertEquals(0, ((ViewGroup) tiles.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.group_icons_container)).getChildCount());
        assertEquals(1, ((ViewGroup) tiles.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.group_icons_container)).getChildCount());
        TextView second = tiles.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.speaker_title_label);
        // Two speakers of the same model are told apart by a number: after spaces are removed the
        // second reads ELX200-10P(2).
        assertEquals("ELX200-10P(2)", second.getText().toString().replace('\u00a0', ' ')
                .replace(" ", ""));

        controller().setVolume(new Gain(0), Collections.singletonList("s0"));
        controller().setVolume(new Gain(-10), Collections.singletonList("s1"));
        SeekBar slider = main.findViewById(R.id.system_gain_seek_bar);
        slider.setProgress(75);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 75, true);
        // The slider moves every speaker by the same amount. From 0 and -10, both go down by 5, to
        // -5 and -15, keeping their gap of 10.
        assertEquals(-5, controller().getSpeaker("s0").getVolume().getValue());
        assertEquals(-15, controller().getSpeaker("s1").getVolume().getValue());
    }

    @Test
    public void muteAllMutesEverySpeakerAndAgainUnmutes() {
        MainActivity main = dashboardWith(Model.ELX200_10P, Model.EVOLVE_50);
        main.findViewById(R.id.button_mute).performClick();
        assertTrue(controller().getSpeaker("s0").isMuted() && controller().getSpeaker("s1").isMuted());
        main.findViewById(R.id.button_mute).performClick();
        assertTrue(!controller().getSpeaker("s0").isMuted() && !controller().getSpeaker("s1").isMuted());
    }

    @Test
    public void thePlaybackPickerAppliesTheModeToEachSpeakerThatHasIt() {
        MainActivity main = dashboardWith(Model.ELX200_10P, Model.ELX200_12SP);
        controller().applyPlaybackMode(PlaybackMode.MUSIC, Arrays.asList("s0", "s1"));
        main.findViewById(R.id.playback_mode_view).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MultiSpeakerPickerActivity.class.getName(), picker.getComponent().getClassName());

        int speech = PlaybackMode.SPEECH.ordinal();
        // Here SELECTED_INDEX is the PlaybackMode ordinal itself, not an index into one model's
        // supported list as on the speaker screen.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_INDEX", speech));
        assertEquals(PlaybackMode.SPEECH, controller().getSpeaker("s0").getPlaybackMode());
        // The subwoofer has no speech mode and keeps its own.
        assertEquals(PlaybackMode.MUSIC, controller().getSpeaker("s1").getPlaybackMode());
    }

    @Test
    public void aSwappedOrderIsKeptAcrossARestart() throws Exception {
        MainActivity main = dashboardWith(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_18SP);
        RecyclerView tiles = main.findViewById(R.id.system_recycler_view);
        ((com.fenbenor.rallazo.a.a.SwapListener) tiles.getAdapter()).onItemSwapped(0, 2);
        assertEquals(Arrays.asList("s2", "s1", "s0"), controller().getSpeakerIds());

        restartProcess();
        assertEquals(Arrays.asList("s2", "s1", "s0"), controller().getSpeakerIds());
    }

    @Test
    public void theMenuAddsSpeakersOpensTheSystemEqAndDisconnectsOrRemovesAll() {
        MainActivity main = dashboardWith(Model.ELX200_10P, Model.EVOLVE_50);
        shadowOf(main).clickMenuItem(R.id.add_speakers_button);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.button_system_eq);
        assertEquals(MultiSpeakerEqActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.button_disconnect_all_speakers);
        // After disconnect-all, s0 is NOT_STARTED and the system EQ menu item opens nothing.
        assertEquals(Progress.NOT_STARTED, controller().getSpeaker("s0").getProgress());
        shadowOf(main).clickMenuItem(R.id.button_system_eq);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.button_remove_all_speakers);
        // Remove-all empties the controller and opens SearchActivity.
        assertTrue(controller().getSpeakers().isEmpty());
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTileCanBeDraggedWhileOthersAreOffScreen() {
        MainActivity main = dashboardWith(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_18SP,
                Model.ELX200_12P, Model.ELX200_15P, Model.ELX200_10P);
        RecyclerView tiles = main.findViewById(R.id.system_recycler_view);
        // Six tiles do not all fit, so position 5 has no view holder, and the drag must work with
        // it off screen.
        assertNull(tiles.findViewHolderForAdapterPosition(5));
        RecyclerView.ViewHolder dragged = tiles.findViewHolderForAdapterPosition(0);
        // The ItemTouchHelper is found among the item decorations and the drag is started through
        // it on tile 0.
        for (int i = 0; i < tiles.getItemDecorationCount(); i++) {
            if (tiles.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper) tiles.getItemDecorationAt(i)).startDrag(dragged);
            }
        }
        frames(main);
        // A dragged tile shows the speaker_cell_selected background.
        assertEquals(R.drawable.speaker_cell_selected,
                shadowOf(dragged.itemView.getBackground()).getCreatedFromResId());
    }
}
