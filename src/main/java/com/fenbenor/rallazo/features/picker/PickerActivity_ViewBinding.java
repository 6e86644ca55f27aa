package com.fenbenor.rallazo.features.picker;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.c_2;

import com.fenbenor.rallazo.R;

public class PickerActivity_ViewBinding implements Unbinder {
  private PickerActivity target;

  public PickerActivity_ViewBinding(PickerActivity target, View source) {
    this.target = target;

    target.closeButton = c_2.a(source, R.id.picker_close_button, "field 'closeButton'", ImageButton.class);
    target.titleTextView = c_2.a(source, R.id.picker_title, "field 'titleTextView'", TextView.class);
    target.pickerListView = c_2.a(source, R.id.picker_list_view, "field 'pickerListView'", ListView.class);
  }
}
