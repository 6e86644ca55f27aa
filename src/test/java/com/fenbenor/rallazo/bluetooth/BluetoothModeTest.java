/*
 * Drives the app under Robolectric against StandInSpeaker objects to check what happens once a
 * speaker is known. It covers lost connections being retried, tile taps aborting or restarting
 * setup, tiles dropping their spinner when setup completes, the speaker screen writing settings to
 * one speaker only, a picker lighting a speaker's LED, clipping toasts and the Bluetooth-off
 * screen. Most tests call add, then connect, so the controller knows a speaker before its
 * connection is accepted. setBluetooth changes the shadow adapter and broadcasts the change. All
 * tests share the controller() and app() state from AppTestBase and wait between steps with idle.
 */
package com.fenbenor.rallazo.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;
import com.fenbenor.bluetooth.gatt.Characteristic;
import com.fenbenor.bluetooth.gatt.StandInSpeaker;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.BluetoothPhone;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.features.error.BluetoothDisabledAlertActivity;
import com.fenbenor.rallazo.features.main.MainActivity;
import com.fenbenor.rallazo.features.main.notifications.NotificationType;
import com.fenbenor.rallazo.features.picker.SingleSpeakerPickerActivity;
import com.fenbenor.rallazo.features.speaker.SpeakerActivity;
import com.fenbenor.rallazo.launch.LaunchActivity;
import com.fenbenor.rallazo.ui.SpeakerIcons;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric builds BluetoothPhone as the application for every test in this class, so the app
 * starts as that class sets it up.
 */
@Config(application = BluetoothPhone.class)
public class BluetoothModeTest extends AppTestBase {


    /** Adds the speakers as a search would, without letting them connect yet. */
    private static void add(StandInSpeaker... speakers) {
        // The SpeakerInfo records keep the order of the arguments, so the controller receives the
        // speakers in the order they were passed.
        List<SpeakerInfo> records = new ArrayList<>();
        for (StandInSpeaker speaker : speakers) {
            records.add(speaker.record());
        }
        // The callback is left empty; the helper waits with idle rather than on onComplete.
        controller().addSpeakers(records, new SpeakerController.Callback() {
            @Override
            public void onComplete() {
            }
        });
        idle(100);
    }

    /** Each speaker accepts the connections the app opens to it, one at a time, as they come. */
    private static void connect(StandInSpeaker... speakers) {
        // There is one round per speaker, so connections the app opens one after another are all
        // accepted. With two speakers there are two passes: if only the first has a GATT in the
        // first pass, the second is accepted in the next.
        for (int round = 0; round < speakers.length; round++) {
            for (StandInSpeaker speaker : speakers) {
                // Only a speaker the app has already opened a GATT to, and whose GATT is not
                // connected yet, accepts. A speaker not yet opened waits for a later round, and a
                // connected one is never accepted twice.
                if (!shadowOf(speaker.device).getBluetoothGatts().isEmpty()
                        && !shadowOf(speaker.gatt()).isConnected()) {
                    speaker.acceptConnection();
                    idle(100);
                }
            }
        }
        // Every speaker passed in must end COMPLETE, so a speaker the app never opened fails here
        // rather than silently staying unconnected.
        for (StandInSpeaker speaker : speakers) {
            assertEquals(Progress.COMPLETE,
                    controller().getSpeaker(speaker.device.getAddress()).getProgress());
        }
    }

    /**
     * The shadow adapter's enabled flag is set before the broadcast, so a receiver that asks the
     * adapter sees the new state. The previous state is always the opposite one: on=true sends
     * STATE_OFF to STATE_ON.
     */
    private static void setBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                        on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE,
                        on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle(10);
    }

    @Test
    public void aLostConnectionIsRetriedAndTileTapsAbortOrReconnect() {
        // The speaker comes from BluetoothSetupTest.speaker, so it starts with gain -6, bass 2,
        // playback mode 1 and signal 1.
        StandInSpeaker first = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        add(first);
        connect(first);
        Speaker speaker = controller().getSpeaker(first.device.getAddress());

        // After the drop, progress goes back to PROGRESSING and the device has a second GATT,
        // which shows the app opened a new connection by itself.
        first.dropConnection();
        idle(2000);
        assertEquals(Progress.PROGRESSING, speaker.getProgress());
        assertEquals(2, shadowOf(first.device).getBluetoothGatts().size());
        // The retry is accepted so the dashboard part starts from a COMPLETE speaker.
        connect(first);

        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        RecyclerView tiles = main.findViewById(R.id.system_recycler_view);
        first.dropConnection();
        idle(2000);
        assertEquals(Progress.PROGRESSING, speaker.getProgress());
        // Tapping the tile while the retry runs aborts it: after the idle the speaker is
        // NOT_STARTED, not still PROGRESSING.
        tapCell(main, tiles, 0);
        idle(2000);
        assertEquals(Progress.NOT_STARTED, speaker.getProgress());
        // A tap on the stopped tile starts connecting again, and connect then finishes it.
        tapCell(main, tiles, 0);
        idle(100);
        assertEquals(Progress.PROGRESSING, speaker.getProgress());
        connect(first);
    }

    @Test
    public void aFirstSetupEndsWhenItsTileIsTappedOrAllAreDisconnected() {
        StandInSpeaker first = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        add(first);
        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        // Tapping the tile during a first setup, before any connection was accepted, stops that
        // setup.
        tapCell(main, (RecyclerView) main.findViewById(R.id.system_recycler_view), 0);
        idle(2000);
        assertEquals(Progress.NOT_STARTED,
                controller().getSpeaker(first.device.getAddress()).getProgress());
        // A single GATT means the aborted setup was not retried.
        assertEquals(1, shadowOf(first.device).getBluetoothGatts().size());
        tapCell(main, (RecyclerView) main.findViewById(R.id.system_recycler_view), 0);
        idle(100);
        connect(first);

        StandInSpeaker second = BluetoothSetupTest.speaker("00:11:22:33:44:02", Model.ELX200_10P, -6);
        add(second);
        // Disconnect-all also ends the second speaker's first setup, again without opening another
        // GATT.
        shadowOf(main).clickMenuItem(R.id.button_disconnect_all_speakers);
        idle(2000);
        assertEquals(Progress.NOT_STARTED,
                controller().getSpeaker(second.device.getAddress()).getProgress());
        assertEquals(1, shadowOf(second.device).getBluetoothGatts().size());
    }

    @Test
    public void aReSetupStartedAfterADisconnectKeepsItsOwnTimeout() {
        StandInSpeaker first = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        add(first);
        connect(first);
        String address = first.device.getAddress();
        first.dropConnection();
        idle(2000);
        // The disconnect ends the retry the drop started; only after the long wait is a new setup
        // begun with connectSpeaker.
        controller().disconnectSpeakers(Collections.singletonList(address));
        idle(20000);
        controller().connectSpeaker(address);
        idle(15000);
        // Still PROGRESSING 15000 after connectSpeaker, so no timer left from the earlier setup,
        // after the 20000 wait, has ended the new one.
        assertEquals(Progress.PROGRESSING, controller().getSpeaker(address).getProgress());
        connect(first);
    }

    @Test
    public void aSpinningTileStopsWhenTheDashboardCloses() throws Exception {
        add(BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_12P, -6));
        // Built with an ActivityController rather than start so the test can drive pause, stop and
        // destroy itself below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        RecyclerView tiles = main.get().findViewById(R.id.system_recycler_view);
        // Robolectric runs an endless animator for two turns only, so the tile is bound anew.
        tiles.getAdapter().notifyItemChanged(0);
        layOut(main.get());
        // The private field rotationAnimator is read by reflection, so renaming it in the view
        // holder breaks this test.
        Object holder = tiles.findViewHolderForAdapterPosition(0);
        Field field = holder.getClass().getDeclaredField("rotationAnimator");
        field.setAccessible(true);
        ValueAnimator spin = (ValueAnimator) field.get(holder);
        assertTrue(spin.isStarted());
        // Closing the dashboard must stop the spinner; an animator still running after destroy
        // fails the last assert.
        main.pause().stop().destroy();
        assertFalse(spin.isStarted());
    }

    @Test
    public void aTileLeavesItsSpinnerWhenTheFirstSetupFinishesWhileTheDashboardShows()
            throws Exception {
        StandInSpeaker speaker = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_12P, -6);
        add(speaker);
        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        View tile = ((RecyclerView) main.findViewById(R.id.system_recycler_view))
                .findViewHolderForAdapterPosition(0).itemView;
        // While the first setup runs the setup icon is shown in the tile.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.setup_icon_image_view).getVisibility());

        // layOut after connect rebinds the same tile view, so the setup icon, speaker image and
        // gain indicator are read from that view after the change.
        connect(speaker);
        layOut(main);
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.setup_icon_image_view).getVisibility());
        ImageView image = tile.findViewById(R.id.speaker_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image is compared by the resource ID it was created from, which must match
        // SpeakerIcons.getSpeakerIcon for this model.
        assertEquals(SpeakerIcons.getSpeakerIcon(Model.ELX200_12P),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        View gain = tile.findViewById(R.id.speaker_gain_indicator);
        // litSegments is a private field read by reflection; more than zero lit segments shows the
        // gain read from the speaker reached the indicator.
        Field lit = gain.getClass().getDeclaredField("litSegments");
        lit.setAccessible(true);
        assertEquals(View.VISIBLE, gain.getVisibility());
        assertTrue(lit.getInt(gain) > 0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.signal_state_view).getVisibility());
    }

    private static void pick(SpeakerActivity screen, int viewId, int index) {
        // getNextStartedActivityForResult removes what it returns, so looping until null empties
        // the queue before the click.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // Only the picker started by this tap is looked at.
        }
        idle(10);
        screen.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The result carries SELECTED_INDEX, which the screen takes as an index into the options
        // it offered, as the asserts in the settings test check.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_INDEX", index));
        idle(100);
    }

    @Test
    public void theSpeakerScreenWritesEachSettingToThatSpeakerOnly() {
        StandInSpeaker speaker = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        StandInSpeaker other = BluetoothSetupTest.speaker("00:11:22:33:44:02", Model.ELX200_10P, -6);
        add(speaker, other);
        connect(speaker, other);

        // SPEAKER_ID is the device address, the same key the controller uses for the speaker.
        SpeakerActivity screen = start(SpeakerActivity.class, new Intent(app(), SpeakerActivity.class)
                .putExtra("SPEAKER_ID", speaker.device.getAddress()));
        SeekBar gain = screen.findViewById(R.id.speaker_gain_seek_bar);
        gain.setProgress(70);
        // The listener is called by hand with fromUser true, as a drag would, because setProgress
        // alone is not relied on to write anything.
        shadowOf(gain).getOnSeekBarChangeListener().onProgressChanged(gain, 70, true);
        idle(100);
        // Progress 70 must write -10 to GAIN, and treble progress 16 must write 4 to TREBLE.
        assertEquals(-10, speaker.value(Characteristic.GAIN));
        SeekBar treble = screen.findViewById(R.id.treble_seek_bar);
        treble.setProgress(16);
        shadowOf(treble).getOnSeekBarChangeListener().onProgressChanged(treble, 16, true);
        idle(100);
        assertEquals(4, speaker.value(Characteristic.TREBLE));
        pick(screen, R.id.playback_mode_view, 3);
        // The speaker stores an index into the model's supported playback modes, so index 3 must
        // resolve to CLUB through getSupportedPlaybackModes; location works the same way with
        // getSupportedLocations.
        assertEquals(PlaybackMode.CLUB, Model.ELX200_10P.getSupportedPlaybackModes()
                .get(speaker.value(Characteristic.PLAYBACK_MODE)));
        pick(screen, R.id.crossover_filter_view, 4);
        assertEquals(4, speaker.value(Characteristic.CROSSOVER_FILTER));
        pick(screen, R.id.location_view, 2);
        assertEquals(Location.WALL, Model.ELX200_10P.getSupportedLocations()
                .get(speaker.value(Characteristic.LOCATION)));
        screen.findViewById(R.id.button_mute).performClick();
        idle(100);
        // Mute writes -81 to GAIN instead of keeping the last gain.
        assertEquals(-81, speaker.value(Characteristic.GAIN));

        // The other speaker still holds what speaker() gave it: gain -6 and playback mode 1. The
        // characteristics speaker() never set, such as treble, crossover and location, read as 0.
        assertEquals(-6, other.value(Characteristic.GAIN));
        assertEquals(0, other.value(Characteristic.TREBLE));
        assertEquals(1, other.value(Characteristic.PLAYBACK_MODE));
        assertEquals(0, other.value(Characteristic.CROSSOVER_FILTER));
        assertEquals(0, other.value(Characteristic.LOCATION));
    }

    @Test
    public void aSpeakersOwnPickerIdentifiesItUntilThePickerGoes() {
        StandInSpeaker speaker = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_10P, -6);
        add(speaker);
        connect(speaker);
        int ledOn = Model.ELX200_10P.getLedOnValue();

        // The picker gets one option and the speaker's address, which tells it which speaker to
        // identify.
        Intent intent = new Intent(app(), SingleSpeakerPickerActivity.class)
                .putStringArrayListExtra("OPTIONS", new ArrayList<>(Collections.singletonList("Music")))
                .putExtra("SPEAKER_ID", speaker.device.getAddress());
        ActivityController<SingleSpeakerPickerActivity> picker =
                Robolectric.buildActivity(SingleSpeakerPickerActivity.class, intent).setup();
        idle(100);
        // While the picker shows, LED holds the model's getLedOnValue.
        assertEquals(ledOn, speaker.value(Characteristic.LED));

        picker.pause().stop();
        idle(100);
        // Pausing and stopping the picker turns the LED back to 0.
        assertEquals(0, speaker.value(Characteristic.LED));
    }

    @Test
    public void aClippingSpeakerAlertsOncePerPeriodWhileTheSwitchIsOnAndTheAppInFront() {
        StandInSpeaker speaker = BluetoothSetupTest.speaker("00:11:22:33:44:01", Model.ELX200_12P, -6);
        add(speaker);
        connect(speaker);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);

        // A LIMITER value of 2 is taken as clipping and shows a toast naming the model.
        speaker.notify(Characteristic.LIMITER, 2);
        idle(10);
        assertEquals("ELX200-12P is clipping its input. Turn its input level down.",
                ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // LIMITER goes to 0 and back to 2 straight away, so no new toast appears because the
        // period since the last alert has not passed.
        speaker.notify(Characteristic.LIMITER, 0);
        speaker.notify(Characteristic.LIMITER, 2);
        idle(10);
        assertNull(ShadowToast.getLatestToast());

        AppSettings.getInstance().getNotificationStore();
        // Switching the input-clipping preference off suppresses the toast even after 40000 have
        // passed since the last alert.
        app().getSharedPreferences("user-shared-prefs", 0).edit()
                .putBoolean("input-clipping", false).commit();
        idle(40000);
        speaker.notify(Characteristic.LIMITER, 0);
        speaker.notify(Characteristic.LIMITER, 2);
        idle(10);
        assertNull(ShadowToast.getLatestToast());

        app().getSharedPreferences("user-shared-prefs", 0).edit()
                .putBoolean("input-clipping", true).commit();
        // With the switch back on but the dashboard stopped, clipping shows no toast.
        main.pause().stop();
        speaker.notify(Characteristic.LIMITER, 0);
        speaker.notify(Characteristic.LIMITER, 2);
        idle(10);
        assertNull(ShadowToast.getLatestToast());

        // Only when the dashboard is resumed, with the switch on and the period passed, does
        // clipping show a toast again.
        main.start().resume();
        speaker.notify(Characteristic.LIMITER, 0);
        speaker.notify(Characteristic.LIMITER, 2);
        idle(10);
        assertTrue(AppSettings.getInstance().getNotificationStore()
                .isEnabled(NotificationType.INPUT_CLIPPING));
        assertEquals("ELX200-12P is clipping its input. Turn its input level down.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBluetoothDisabledScreenComesWithBluetoothOffAndGoesWhenItIsOn() throws Exception {
        setBluetooth(false);
        LaunchActivity launch = start(LaunchActivity.class);
        idle(1000);
        List<Intent> opened = startedIntents();
        // With Bluetooth off, the last activity launched is the alert and the launch screen
        // finishes.
        assertEquals(BluetoothDisabledAlertActivity.class.getName(),
                opened.get(opened.size() - 1).getComponent().getClassName());
        assertTrue(launch.isFinishing());

        ActivityController<BluetoothDisabledAlertActivity> alert = Robolectric.buildActivity(
                BluetoothDisabledAlertActivity.class).setup();
        alert.get().findViewById(R.id.enable_bluetooth_button).performClick();
        // The enable button asks the system to turn Bluetooth on with ACTION_REQUEST_ENABLE.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(alert.get()).getNextStartedActivity().getAction());
        alert.get().onBackPressed();
        // Back does not finish the alert; it moves the task to the back.
        assertTrue(shadowOf(alert.get()).isTaskMovedToBack());

        setBluetooth(true);
        // When the adapter reports STATE_ON, the alert finishes by itself.
        assertTrue(alert.get().isFinishing());

        MainActivity main = start(MainActivity.class);
        // The returned list is dropped; only the activity started after it is checked.
        startedIntents();
        setBluetooth(false);
        assertEquals(BluetoothDisabledAlertActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the dashboard open, turning Bluetooth off opens the alert over it and leaves the
        // dashboard running.
        assertFalse(main.isFinishing());
    }
}
