/*
 * Pairs a speaker's id, stored as the name, with its model. Instances are built only from a
 * Speaker through from, and the display name comes from the model.
 */
package com.fenbenor.speaker.profile;

import com.fenbenor.speaker.api.Speaker;

public final class Product {
    private final String name;
    private final Model model;

    private Product(String name, Model model) {
        this.name = name;
        this.model = model;
    }

    public static Product from(Speaker speaker) {
        return new Product(speaker.getId(), speaker.getModel());
    }

    public String getName() {
        return name;
    }

    public Model getModel() {
        return model;
    }

    public String getDisplayName() {
        return model.getDisplayName();
    }
}
