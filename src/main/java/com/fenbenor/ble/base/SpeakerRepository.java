/*
 * Guards a SpeakerStorage of configurations with one lock. Every update reads all entries, builds
 * a new list and writes the whole list back. Entries are keyed by Shape, compared by reference
 * with ==.
 */
package com.fenbenor.ble.base;

import com.fenbenor.speaker.api.SpeakerStorage;
import com.fenbenor.speaker.profile.Configuration;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.audio.equalizer.Preset;

import java.util.ArrayList;
import java.util.List;

public final class SpeakerRepository {

    private final SpeakerStorage store;
    private final Object lock = new Object();

    public SpeakerRepository(SpeakerStorage store) {
        this.store = store;
    }

    /**
     * This is a linear scan that returns the first entry whose shape is the same object, or null
     * when there is none. The nested getEntries call takes the lock again, which Java's reentrant
     * monitors allow.
     */
    public Configuration findEntry(Shape shape) {
        synchronized (lock) {
            for (Configuration entry : getEntries()) {
                if (shape == entry.getShape()) {
                    return entry;
                }
            }
            return null;
        }
    }

    public List<Configuration> getEntries() {
        synchronized (lock) {
            return store.getEntries();
        }
    }

    /**
     * The break adds each entry's shape at most once. A null id throws.
     */
    public List<Shape> findShapesWithSpeaker(String speakerId) {
        synchronized (lock) {
            List<Shape> shapes = new ArrayList<>();
            // The result follows store order and is empty when no entry lists the id.
            for (Configuration entry : store.getEntries()) {
                for (Product part : entry.getParts()) {
                    if (speakerId.equals(part.getName())) {
                        shapes.add(entry.getShape());
                        break;
                    }
                }
            }
            return shapes;
        }
    }

    public void setPreset(Shape shape, Preset preset) {
        synchronized (lock) {
            // The matching entry is changed in place through setSetting, and every entry is then
            // written back in its old order. If no shape matches, the list is stored unchanged.
            List<Configuration> copy = new ArrayList<>();
            for (Configuration entry : getEntries()) {
                if (entry.getShape() == shape) {
                    entry.setSetting(preset);
                    copy.add(entry);
                } else {
                    copy.add(entry);
                }
            }
            store.setEntries(copy);
        }
    }

    public void addEntry(Shape shape, List<Product> parts, Preset setting) {
        synchronized (lock) {
            List<Configuration> copy = new ArrayList<>();
            for (Configuration entry : getEntries()) {
                // Any existing entries with this shape are dropped, and the new one goes at the
                // end. For example, entries [A, B] followed by addEntry(A) give [B, A'].
                if (entry.getShape() != shape) {
                    copy.add(entry);
                }
            }
            copy.add(new Configuration(shape, parts, setting));
            store.setEntries(copy);
        }
    }

    public void removeEntry(Shape shape) {
        synchronized (lock) {
            List<Configuration> copy = new ArrayList<>();
            for (Configuration entry : getEntries()) {
                // Every entry with this shape is removed. With no match, the same entries are
                // written back.
                if (entry.getShape() != shape) {
                    copy.add(entry);
                }
            }
            store.setEntries(copy);
        }
    }

    public Preset getPreset(Shape shape) {
        // findEntry returns null for an unknown shape, so the next line throws
        // NullPointerException.
        Configuration entry = findEntry(shape);
        return entry.getSetting();
    }

}
