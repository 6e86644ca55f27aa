/*
 * Checks the first contact with speakers: a search lists only speakers it recognises, connecting
 * one reads its gain, bass and playback mode, and a second scan replaces the first. The speaker
 * factory builds StandInSpeaker objects with a fixed set of values, and BluetoothModeTest uses it
 * too.
 */
package com.fenbenor.rallazo.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.PlaybackMode;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bluetooth.gatt.Characteristic;
import com.fenbenor.bluetooth.gatt.StandInSpeaker;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.BluetoothPhone;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.search.SearchActivity;
import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(application = BluetoothPhone.class)
public class BluetoothSetupTest extends AppTestBase {

    /**
     * Package-private so BluetoothModeTest builds its speakers here. GAIN takes the argument,
     * while BASS 2, PLAYBACK_MODE 1 and SIGNAL 1 are fixed. Characteristics not put in the map
     * read as 0, which the settings test relies on.
     */
    static StandInSpeaker speaker(String address, Model model, int gain) {
        Map<Characteristic, Integer> values = new EnumMap<>(Characteristic.class);
        values.put(Characteristic.GAIN, gain);
        values.put(Characteristic.BASS, 2);
        values.put(Characteristic.PLAYBACK_MODE, 1);
        values.put(Characteristic.SIGNAL, 1);
        // The name replaces non-breaking spaces in the display name with hyphens and adds " r2".
        return new StandInSpeaker(address, model.getDisplayName().replace('\u00a0', '-') + " r2",
                model, values);
    }

    @Test
    public void aFoundSpeakerConnectsReadsItsValuesAndBecomesComplete() {
        StandInSpeaker speaker = speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        speaker.advertise();
        // A second device advertises too, yet only one result is expected below, so it must not be
        // listed.
        new StandInSpeaker("00:11:22:33:44:02", "Kettle", Model.ELX200_10P,
                new EnumMap<>(Characteristic.class)).advertise();
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Duration scale 0 makes animators end at once, so the result list is settled when it is
        // read.
        ValueAnimator.setDurationScale(0);

        SearchActivity search = start(SearchActivity.class);
        idle(5000);
        layOut(search);
        RecyclerView results = search.findViewById(R.id.search_results_recycler_view);
        assertEquals(1, results.getAdapter().getItemCount());
        tapCell(search, results, 0);
        search.findViewById(R.id.connect_button).performClick();
        idle(100);

        Speaker added = SpeakerManager.getInstance().getController().getSpeaker(speaker.device.getAddress());
        // Right after tapping connect the speaker is PROGRESSING; it reaches COMPLETE only once
        // acceptConnection runs.
        assertEquals(Progress.PROGRESSING, added.getProgress());
        speaker.acceptConnection();
        idle(100);

        assertEquals(Progress.COMPLETE, added.getProgress());
        assertEquals(-6, added.getVolume().getValue());
        assertEquals(2, added.getEqualizer(EqBand.BASS).getValue());
        // PLAYBACK_MODE 1 from speaker() reads back as LIVE, and gain -6 and bass 2 come back
        // unchanged.
        assertEquals(PlaybackMode.LIVE, added.getPlaybackMode());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchThatHearsNoSpeakerOfItsProfilesShowsNoResults() {
        // An EVOLVE_50 device advertises, but the no-results view still shows, so this
        // advertisement is not taken as a match.
        new StandInSpeaker("00:11:22:33:44:03", "Toaster", Model.EVOLVE_50,
                new EnumMap<>(Characteristic.class)).advertise();
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        SearchActivity search = start(SearchActivity.class);
        idle(5000);
        assertEquals(android.view.View.VISIBLE,
                search.findViewById(R.id.no_search_results_view).getVisibility());
    }

    @Test
    public void aNewScanReplacesTheOneBeforeIt() {
        speaker("00:11:22:33:44:01", Model.ELX200_10P, -6).advertise();
        DiscoveryService discovery = SpeakerManager.getInstance().getDiscovery();
        List<String> delivered = new ArrayList<>();
        // The first callback must never run. Its 5000 scan would end at 5000, but it is replaced
        // at 3000.
        discovery.discoverSpeakers(5000, found -> delivered.add("replaced"));
        idle(3000);
        discovery.discoverSpeakers(5000, found -> delivered.add("last " + found.size()));
        idle(2500);
        // At 5500 the first scan would have ended, so this scan still running is the second one,
        // which ends at 8000.
        assertTrue(discovery.isDiscovering());
        idle(3000);
        // By 8500 only the second callback has run, once, with the one speaker found.
        assertEquals(Arrays.asList("last 1"), delivered);
    }
}
