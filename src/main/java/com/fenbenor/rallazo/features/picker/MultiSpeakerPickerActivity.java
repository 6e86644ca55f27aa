/*
 * Launches the shared picker screen for a result, from either an Activity or a support Fragment.
 * Both overloads fill the intent through putPickerExtras, so the caller's onActivityResult gets
 * RESULT_OK with the chosen index under "SELECTED_INDEX", or RESULT_CANCELED. The Fragment
 * overload starts the activity through the fragment, so the result goes back to that fragment and
 * not only to its host activity.
 */
package com.fenbenor.rallazo.features.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public final class MultiSpeakerPickerActivity extends PickerActivity {

    public static void start(Activity callingActivity,
                             int requestCode,
                             ArrayList<String> options,
                             Integer initialSelectionIndex,
                             String accessibilityTitle) {

        Intent intent = new Intent(callingActivity, MultiSpeakerPickerActivity.class);
        putPickerExtras(intent, options, initialSelectionIndex, accessibilityTitle);
        callingActivity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment,
                             int requestCode,
                             ArrayList<String> options,
                             Integer initialSelectionIndex,
                             String accessibilityTitle) {

        // The intent's target is built from the fragment's context, so the fragment must be
        // attached to a host when start is called.
        Intent intent = new Intent(fragment.getContext(), MultiSpeakerPickerActivity.class);
        putPickerExtras(intent, options, initialSelectionIndex, accessibilityTitle);
        fragment.startActivityForResult(intent, requestCode);
    }

}
