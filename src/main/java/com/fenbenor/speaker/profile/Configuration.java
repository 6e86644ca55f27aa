/*
 * Bundles a shape, a list of products and an equalizer preset; only the preset can be replaced
 * after construction, through setSetting.
 */
package com.fenbenor.speaker.profile;

import com.fenbenor.audio.equalizer.Preset;

import java.util.List;

public final class Configuration {
    private final Shape shape;
    private final List<Product> parts;
    private Preset setting;

    public Configuration(Shape shape, List<Product> parts, Preset setting) {
        this.shape = shape;
        this.parts = parts;
        this.setting = setting;
    }

    public void setSetting(Preset setting) {
        this.setting = setting;
    }

    /**
     * Valid only when every field is non-null, the product list has at least one entry and the
     * preset passes its own isValid check.
     */
    public boolean isValid() {
        return (
                shape != null &&
                parts != null &&
                !parts.isEmpty() &&
                setting != null &&
                setting.isValid()
        );
    }

    public Shape getShape() {
        return shape;
    }

    public List<Product> getParts() {
        return parts;
    }

    public Preset getSetting() {
        return setting;
    }
}
