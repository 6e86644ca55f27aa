/*
 * Drives OperationQueue with a dispatcher that only records what it is handed, and checks merging,
 * replacing, priority and per-speaker removal. It also checks that OperationRequester gives each
 * speaker profile its own service and one distinct UUID for each characteristic the profile uses.
 */
package com.fenbenor.bluetooth.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenbenor.audio.settings.Feature;
import com.fenbenor.ble.operation.ConnectOperation;
import com.fenbenor.ble.operation.Operation;
import com.fenbenor.ble.operation.ReadCharacteristicOperation;
import com.fenbenor.ble.operation.WriteCharacteristicOperation;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.profile.SpeakerProfile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

public class OperationRulesTest {

    /** A speaker that is only its id, which is all an operation keeps of it. */
    private static Speaker speaker(String id) {
        // Every method called on the proxy returns the id, so only methods that return a String,
        // such as getAddress, can be used on it.
        return (Speaker) Proxy.newProxyInstance(Speaker.class.getClassLoader(),
                new Class<?>[] {Speaker.class}, (proxy, method, args) -> id);
    }

    private final List<Operation> dispatched = new ArrayList<>();
    /**
     * The queue hands each operation it starts to this list, so the list's order is the dispatch
     * order.
     */
    private final OperationQueue queue = new OperationQueue(dispatched::add);

    /** Lets the current operation end, so that the queue dispatches its next one. */
    private void finishCurrent(String id) {
        queue.onOperationCompleted(id);
    }

    @Test
    public void readsMergeIntoAQueuedOneAndWritesReplaceTheQueuedOne() {
        Speaker a = speaker("A");
        queue.requestOperation(new ConnectOperation(a), false);
        queue.requestOperation(new ReadCharacteristicOperation(a, Characteristic.GAIN), false);
        // A second read of the same characteristic merges into the queued one, so only one GAIN
        // read goes out.
        queue.requestOperation(new ReadCharacteristicOperation(a, Characteristic.GAIN), false);
        queue.requestOperation(new WriteCharacteristicOperation(a, Characteristic.BASS, 2), false);
        WriteCharacteristicOperation latest = new WriteCharacteristicOperation(a,
                Characteristic.BASS, 3);
        // A write to the same characteristic replaces the queued one, so the value 2 is never sent
        // and this later object is the one dispatched.
        queue.requestOperation(latest, false);
        ReadCharacteristicOperation urgent = new ReadCharacteristicOperation(a, Characteristic.MID);
        // The true flag puts this read ahead of the waiting read and write, but not ahead of the
        // connect that was requested first.
        queue.requestOperation(urgent, true);

        // Five completions for only four dispatches; the extra completions, made on an empty
        // queue, dispatch nothing.
        for (int i = 0; i < 5; i++) {
            finishCurrent("A");
        }
        assertEquals(4, dispatched.size());
        assertTrue(dispatched.get(0) instanceof ConnectOperation);
        assertTrue(dispatched.get(1) == urgent);
        assertTrue(dispatched.get(2) instanceof ReadCharacteristicOperation);
        assertTrue(dispatched.get(3) == latest);
    }

    @Test
    public void aFailedConnectionDropsOnlyThatSpeakersOperations() {
        queue.requestOperation(new ConnectOperation(speaker("A")), false);
        queue.requestOperation(new ReadCharacteristicOperation(speaker("A"), Characteristic.GAIN), false);
        queue.requestOperation(new ReadCharacteristicOperation(speaker("B"), Characteristic.GAIN), false);
        // Only the read queued for A is dropped. The connect to A stays first in the dispatched
        // list, and B's read is untouched and goes out second.
        queue.removeOperations("A");
        finishCurrent("A");
        finishCurrent("B");
        assertEquals(2, dispatched.size());
        assertEquals("B", dispatched.get(1).getAddress());
    }

    @Test
    public void eachProfileHasItsOwnServiceAndTheCharacteristicsOfItsFeatures() {
        Set<UUID> services = new HashSet<>();
        for (SpeakerProfile profile : SpeakerProfile.values()) {
            services.add(OperationRequester.getServiceUuid(profile));
            // Every profile has these five characteristics, and each feature the profile supports
            // adds its own.
            Set<Characteristic> expected = EnumSet.of(Characteristic.GAIN, Characteristic.LIMITER,
                    Characteristic.SIGNAL, Characteristic.PLAYBACK_MODE, Characteristic.LED);
            for (Feature feature : Feature.values()) {
                if (profile.supportsFeature(feature)) {
                    expected.addAll(Characteristic.characteristicsFor(feature));
                }
            }
            // The keys must be exactly this set, no more and no fewer. The size check on the value
            // set means no two characteristics of one profile share a UUID.
            assertEquals(expected, OperationRequester.getCharacteristicUuids(profile).keySet());
            assertEquals(expected.size(), new HashSet<>(
                    OperationRequester.getCharacteristicUuids(profile).values()).size());
        }
        // All the profiles together give three distinct service UUIDs.
        assertEquals(3, services.size());
        // This profile's service UUID is pinned to an exact value.
        assertEquals(UUID.fromString("FEA05C6A-0200-491C-B1FC-57806CDEAC77"),
                OperationRequester.getServiceUuid(SpeakerProfile.CAMARO_FULL_RANGE));
        // One characteristic can have different UUIDs in different profiles, as LED has here.
        assertNotEquals(OperationRequester.getCharacteristicUuids(SpeakerProfile.COLUMN).get(Characteristic.LED),
                OperationRequester.getCharacteristicUuids(SpeakerProfile.CAMARO_SUB).get(Characteristic.LED));
    }
}
