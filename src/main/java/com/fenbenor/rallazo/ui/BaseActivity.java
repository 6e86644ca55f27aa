package com.fenbenor.rallazo.ui;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;

/**
 * Base activity that places each subclass layout inside a shared wrapper layout.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected abstract int getLayoutResId();

    private void applyTaskDescription() {
        // Sets the label, icon and primary color shown for the app in recent apps
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so data holds the colour value itself.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name),
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                color));
    }

    /**
     * Called at the end of {@link #onCreate(Bundle)}, once the layout has been inflated and bound.
     */
    protected void onContentReady(Bundle savedInstanceState) { }

    /**
     * Final so that subclasses supply a layout through getLayoutResId and do their setup in
     * onContentReady.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTaskDescription();
        // The wrapper must be set first so that R.id.content exists for the next inflate.
        setContentView(R.layout.content_view_wrapper);

        // Inflate the subclass layout into the wrapper's content container
        LayoutInflater.from(this).inflate(getLayoutResId(),
                (ViewGroup) findViewById(R.id.content));
        // Binding runs after both layouts are in place, so views from the wrapper and from the
        // subclass layout can both be bound.
        ButterKnife.bind(this);
        onContentReady(savedInstanceState);
    }
}
