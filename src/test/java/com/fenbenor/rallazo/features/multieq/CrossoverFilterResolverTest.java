/*
 * Checks how CrossoverFilterResolver sums up the filters of two demo speakers as one mode: a
 * filter they share, the default pairing, or no mode at all. The helper writes a filter to each
 * speaker through the controller and hands the speakers to a new resolver. It then returns the
 * resolver's verdict, so each case overwrites the one before.
 */
package com.fenbenor.rallazo.features.multieq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.profile.Model;

import java.util.Collections;

import org.junit.Test;

public class CrossoverFilterResolverTest extends AppTestBase {

    /**
     * Both speakers are set on every call, so a result never depends on the order of the cases.
     */
    private static CrossoverFilterMode resolve(CrossoverFilter first, CrossoverFilter second) {
        SpeakerController controller = SpeakerManager.getInstance().getController();
        controller.applyCrossoverFilter(first, Collections.singletonList("s0"));
        controller.applyCrossoverFilter(second, Collections.singletonList("s1"));
        CrossoverFilterResolver resolver = new CrossoverFilterResolver();
        resolver.setSpeakers(controller.getSpeakers());
        return resolver.resolveFilterMode();
    }

    @Test
    public void aSharedFilterWinsThenTheDefaultPairingElseNothing() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_12SP);
        CrossoverFilterMode common = resolve(CrossoverFilter.FREQ_80_HZ, CrossoverFilter.FREQ_80_HZ);
        assertTrue(common instanceof CrossoverFilterMode.CommonFilterMode);
        assertEquals(CrossoverFilter.FREQ_80_HZ,
                ((CrossoverFilterMode.CommonFilterMode) common).getFilter());
        // In the default pairing s0, an ELX200_10P, carries the ELX200_12SP filter, and s1, an
        // ELX200_12SP, carries the ELX200_10P filter.
        assertTrue(resolve(CrossoverFilter.ELX200_12SP, CrossoverFilter.ELX200_10P)
                instanceof CrossoverFilterMode.DefaultFilterMode);
        // Two different frequency filters match neither rule, and the resolver returns null rather
        // than a mode.
        assertNull(resolve(CrossoverFilter.FREQ_80_HZ, CrossoverFilter.FREQ_100_HZ));
    }
}
