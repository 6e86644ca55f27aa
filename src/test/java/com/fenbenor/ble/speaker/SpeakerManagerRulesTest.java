/*
 * Checks the shared speaker controller's rules on demo speakers: the name suffixes for repeated
 * models, reordering, how a setting change walks the list, reloads and removals, and which demo
 * scans deliver results.
 */
package com.fenbenor.ble.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpeakerManagerRulesTest extends AppTestBase {


    @Test
    public void duplicatesOfAModelGetANumberFromTheSecondOn() {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_10P, Model.ELX200_10P);
        // The first speaker of a model gets no suffix. s2 is the second ELX200_10P and gets (2),
        // s3 is the third and gets (3), and an id not in the list gets an empty suffix.
        assertEquals("", controller().getNameSuffix("s0"));
        assertEquals("", controller().getNameSuffix("s1"));
        assertEquals("(2)", controller().getNameSuffix("s2"));
        assertEquals("(3)", controller().getNameSuffix("s3"));
        assertEquals("", controller().getNameSuffix("unknown"));
    }

    @Test
    public void movingSwapsTwoSpeakersInTheOrderAndInStorage() {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_18SP, Model.ELX200_12P);
        // Moving 0 to 2 swaps the two ends rather than shifting the others; a shift would give s1,
        // s2, s0, s3.
        controller().moveSpeaker(0, 2);
        assertEquals(Arrays.asList("s2", "s1", "s0", "s3"), controller().getSpeakerIds());
    }

    @Test
    public void changesStopAtTheFirstSpeakerThatIsNotComplete() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_10P, Model.ELX200_10P);
        controller().setVolume(new Gain(0), Arrays.asList("s0", "s1", "s2"));
        // Aborting leaves s1 not started, and that stops the next change at s1.
        controller().abortConnecting("s1");
        assertEquals(Progress.NOT_STARTED, controller().getSpeaker("s1").getProgress());

        controller().setVolume(new Gain(-20), Arrays.asList("s0", "s1", "s2"));
        // Only s0, which comes before the incomplete s1, takes -20; s1 and s2 keep their earlier
        // value.
        assertEquals(-20, controller().getSpeaker("s0").getVolume().getValue());
        assertNotEquals(-20, controller().getSpeaker("s1").getVolume().getValue());
        assertNotEquals(-20, controller().getSpeaker("s2").getVolume().getValue());

        controller().connectSpeaker("s1");
        // Once s1 is connected, the same change gets past it to s2.
        controller().setVolume(new Gain(-20), Arrays.asList("s0", "s1", "s2"));
        assertEquals(-20, controller().getSpeaker("s2").getVolume().getValue());
    }

    @Test
    public void aReloadARemovalOrAnUnknownIdLeavesTheListAndItsOrderRight() {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50);
        controller().reset();
        // After reset the list still holds both ids, in their order.
        assertEquals(Arrays.asList("s0", "s1"), controller().getSpeakerIds());
        // An equalizer change for an id that is not in the list must not throw.
        controller().adjustEqualizer(EqBand.BASS, 1, "unknown");

        controller().removeSpeakers(controller().getSpeakerIds());
        // Ids start again at s0 after the removal, and the swap then acts on the new list of
        // three.
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_18SP);
        controller().moveSpeaker(0, 2);
        assertEquals(Arrays.asList("s2", "s1", "s0"), controller().getSpeakerIds());
    }

    @Test
    public void aStoppedOrReplacedDemoScanDeliversNothing() {
        DiscoveryService discovery =
                com.fenbenor.ble.base.SpeakerManager.getInstance().getDiscovery();
        List<String> delivered = new ArrayList<>();
        // Each scan lasts 1000 ms on the main looper's clock; this one is stopped first, so its
        // callback never runs, even after 1500 ms.
        discovery.discoverSpeakers(1000, found -> delivered.add("stopped"));
        discovery.stopDiscovery();
        idle(1500);
        assertTrue(delivered.isEmpty());

        discovery.discoverSpeakers(1000, found -> delivered.add("replaced"));
        idle(500);
        // Trace: the second scan starts at 0 and this one at 500. At 1100 the second's 1000 ms are
        // over with nothing delivered, while this one runs until 1500; at 1600 only its result,
        // eight speakers, has arrived.
        discovery.discoverSpeakers(1000, found -> delivered.add("last " + found.size()));
        idle(600);
        assertTrue(discovery.isDiscovering());
        idle(500);
        assertFalse(discovery.isDiscovering());
        assertEquals(Arrays.asList("last 8"), delivered);
    }
}
