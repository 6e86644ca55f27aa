/*
 * Checks the value rules of Gain and BandValue and the parsing of advertised model names. Each
 * value type must refuse construction outside its range, while its adding method clamps the sum to
 * the range instead of throwing. Model.fromAdvertisedString must ignore case, surrounding spaces
 * and a trailing revision, and give null for unknown, blank or null input.
 */
package com.fenbenor.speaker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenbenor.audio.settings.BandValue;

import org.junit.Test;

public class ValueRulesTest {

    /**
     * Passes only if the lambda throws IllegalArgumentException; the AssertionError from fail is
     * not caught, so a lambda that returns normally fails the test.
     */
    private static void assertRejected(Runnable create) {
        try {
            create.run();
            fail("accepted a value out of range");
        } catch (IllegalArgumentException expected) {
            // The range is enforced.
        }
    }

    @Test
    public void gainStaysWithinMinus80And10AndAddingClampsToThem() {
        assertRejected(() -> new Gain(-81));
        assertRejected(() -> new Gain(11));
        // -75 + -10 = -85, which is clamped up to -80.
        assertEquals(-80, new Gain(-75).add(-10).getValue());
        assertEquals(10, new Gain(5).add(10).getValue());
        // 2 + -5 = -3 lies inside the range, so it comes back unchanged.
        assertEquals(-3, new Gain(2).add(-5).getValue());
    }

    @Test
    public void bandValuesStayWithinMinus12And6AndPlusClampsToThem() {
        assertRejected(() -> new BandValue(-13));
        assertRejected(() -> new BandValue(7));
        // -10 + -5 = -15 clamps to -12, and 4 + 5 = 9 below clamps to 6.
        assertEquals(-12, new BandValue(-10).plus(-5).getValue());
        assertEquals(6, new BandValue(4).plus(5).getValue());
        assertEquals(1, new BandValue(-2).plus(3).getValue());
    }

    @Test
    public void theAdvertisedNameGivesTheModelWithoutItsRevision() {
        assertEquals(Model.ELX200_12SP, Model.fromAdvertisedString(" elx200-12sp Rev 3 "));
        assertEquals(Model.EVOLVE_50, Model.fromAdvertisedString("EVOLVE-50"));
        assertNull(Model.fromAdvertisedString("ELX200-11P"));
        assertNull(Model.fromAdvertisedString("   "));
        assertNull(Model.fromAdvertisedString(null));
    }
}
