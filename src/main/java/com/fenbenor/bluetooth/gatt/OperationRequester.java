/*
 * Builds the GATT service and characteristic UUIDs for each speaker profile from one fixed UUID
 * template in which only a three-digit field changes. The scanner uses the service UUIDs to filter
 * and check advertisements. getCharacteristicUuids gives a profile's characteristic map after
 * checking it against the characteristics that the profile's features call for.
 */
package com.fenbenor.bluetooth.gatt;

import android.os.ParcelUuid;

import com.fenbenor.speaker.profile.SpeakerProfile;
import com.fenbenor.audio.settings.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * UUIDs of the services and characteristics of the speaker profiles.
 */
final class OperationRequester {

    /**
     * One service UUID per profile, in SpeakerProfile declaration order; the returned list can't
     * be modified.
     */
    static List<ParcelUuid> getServiceUuids() {
        List<ParcelUuid> uuids = new ArrayList<>();
        for (SpeakerProfile profile : SpeakerProfile.values()) {
            uuids.add(new ParcelUuid(getServiceUuid(profile)));
        }
        return Collections.unmodifiableList(uuids);
    }

    static UUID getServiceUuid(SpeakerProfile profile) {
        final String suffix;
        // COLUMN, CAMARO_FULL_RANGE and CAMARO_SUB use 100, 200 and 300; any other profile throws.
        switch (profile) {
            case COLUMN:
                suffix = "100";
                break;
            case CAMARO_FULL_RANGE:
                suffix = "200";
                break;
            case CAMARO_SUB:
                suffix = "300";
                break;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
        return uuidFromSuffix(suffix);
    }

    /**
     * Checks the field and splices it into the template, e.g. "100" makes the second group read
     * "0100"; a non-digit or a length other than three throws IllegalStateException, so a bad
     * table entry fails at once.
     */
    private static UUID uuidFromSuffix(String suffix) {
        for (char c : suffix.toCharArray()) {
            if (!Character.isDigit(c)) {
                throw new IllegalStateException("Dev error: Input must be all digits.");
            }
        }
        if (suffix.length() != 3) {
            throw new IllegalStateException("Dev error: Input must be three characters.");
        }
        return UUID.fromString(String.format("FEA05C6A-0%s-491C-B1FC-57806CDEAC77", suffix));
    }

    static Map<Characteristic, UUID> getCharacteristicUuids(SpeakerProfile profile) {
        Map<Characteristic, UUID> characteristics = new HashMap<>();
        // Add common characteristics
        characteristics.put(Characteristic.GAIN, uuidFromSuffix("101"));
        characteristics.put(Characteristic.LIMITER, uuidFromSuffix("122"));
        characteristics.put(Characteristic.SIGNAL, uuidFromSuffix("121"));
        // Add device specific characteristics
        switch (profile) {
            case COLUMN:
                characteristics.put(Characteristic.BASS, uuidFromSuffix("108"));
                characteristics.put(Characteristic.MID, uuidFromSuffix("106"));
                characteristics.put(Characteristic.PLAYBACK_MODE, uuidFromSuffix("103"));
                characteristics.put(Characteristic.TREBLE, uuidFromSuffix("105"));
                characteristics.put(Characteristic.LED, uuidFromSuffix("112"));
                break;
            case CAMARO_FULL_RANGE:
                characteristics.put(Characteristic.BASS, uuidFromSuffix("108"));
                characteristics.put(Characteristic.CROSSOVER_FILTER, uuidFromSuffix("116"));
                characteristics.put(Characteristic.LOCATION, uuidFromSuffix("115"));
                characteristics.put(Characteristic.MID, uuidFromSuffix("106"));
                characteristics.put(Characteristic.PLAYBACK_MODE, uuidFromSuffix("103"));
                characteristics.put(Characteristic.TREBLE, uuidFromSuffix("105"));
                characteristics.put(Characteristic.LED, uuidFromSuffix("117"));
                break;
            case CAMARO_SUB:
                characteristics.put(Characteristic.CROSSOVER_FILTER, uuidFromSuffix("120"));
                characteristics.put(Characteristic.PLAYBACK_MODE, uuidFromSuffix("118"));
                // LED differs by profile: 112 on COLUMN, 117 on both CAMARO profiles.
                characteristics.put(Characteristic.LED, uuidFromSuffix("117"));
                break;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
        // Self-check: the keys must equal the profile's supported characteristics exactly, so a
        // missing or extra entry in the switch throws instead of reaching a connection.
        // EnumSet.copyOf needs a non-empty collection, which the three common entries guarantee.
        Set<Characteristic> actualCharacteristics = EnumSet.copyOf(characteristics.keySet());
        Collection<Characteristic> expectedCharacteristics = getSupportedCharacteristics(profile);
        if (!actualCharacteristics.equals(expectedCharacteristics)) {
            throw new IllegalStateException(
                    "Dev error: Missing or extraneous characteristics for profile.");
        }
        return characteristics;
    }

    /**
     * Starts from the five characteristics every profile has and adds each supported feature's
     * set, e.g. supporting EQ adds BASS, MID and TREBLE; a supported feature without a case in
     * Characteristic.characteristicsFor throws.
     */
    private static Collection<Characteristic> getSupportedCharacteristics(SpeakerProfile profile) {
        Collection<Characteristic> characteristics = EnumSet.of(Characteristic.GAIN,
                Characteristic.LIMITER, Characteristic.PLAYBACK_MODE, Characteristic.SIGNAL,
                Characteristic.LED);
        for (Feature f : Feature.values()) {
            if (profile.supportsFeature(f)) {
                characteristics.addAll(Characteristic.characteristicsFor(f));
            }
        }
        return characteristics;
    }

}
