/*
 * Assigns LaunchActivity's hero image from the inflated layout and clears it again on unbind.
 */
package com.fenbenor.rallazo.launch;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class LaunchActivity_ViewBinding implements Unbinder {
    private LaunchActivity target;

    public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
        this.target = target;

        // Throws if the layout has no ImageView with this id.
        target.heroImageView = Utils.findRequiredViewAsType(source, R.id.hero_image_view, "field 'heroImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LaunchActivity target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be unbound
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.heroImageView = null;
    }
}
