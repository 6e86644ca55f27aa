/*
 * Connects PickerActivity's three bound view fields to views under a given root, and clears them
 * again. The constructor finds the close button, title and list by id and type; if a view is
 * missing or of the wrong type, it fails with an error that names the field. unbind nulls the
 * fields and works only once; a second call throws.
 */
package com.fenbenor.rallazo.features.picker;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class PickerActivity_ViewBinding implements Unbinder {
  private PickerActivity target;

  public PickerActivity_ViewBinding(PickerActivity target, View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.picker_close_button, "field 'closeButton'", ImageButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.picker_title, "field 'titleTextView'", TextView.class);
    target.pickerListView = Utils.findRequiredViewAsType(source, R.id.picker_list_view, "field 'pickerListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PickerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.closeButton = null;
    target.titleTextView = null;
    target.pickerListView = null;
  }
}
