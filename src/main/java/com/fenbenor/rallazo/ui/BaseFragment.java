/*
 * Inflates the subclass's layout without attaching it to the container, binds annotated views to
 * this fragment, and returns the root view.
 */
package com.fenbenor.rallazo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    protected abstract int getLayoutResId();

    /**
     * Final, so subclasses supply only the layout ID.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
