/*
 * Picker variant opened for one speaker. Besides the shared picker extras, its intent carries a
 * speaker id, which onInitialize reads back and getSpeakerId returns. Unlike the multi-speaker
 * picker, it can be started only from an Activity, not from a Fragment.
 */
package com.fenbenor.rallazo.features.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenbenor.rallazo.a.b.TitledActivity;

import java.util.ArrayList;

public final class SingleSpeakerPickerActivity extends PickerActivity implements TitledActivity {

    public static void start(Activity callingActivity,
                             int requestCode,
                             ArrayList<String> options,
                             Integer initialSelectionIndex,
                             String accessibilityTitle,
                             String speakerId) {

        Intent intent = new Intent(callingActivity, SingleSpeakerPickerActivity.class);
        putPickerExtras(intent, options, initialSelectionIndex, accessibilityTitle);
        putSpeakerId(intent, speakerId);
        callingActivity.startActivityForResult(intent, requestCode);
    }

    private static void putSpeakerId(Intent intent, String speakerId) {
        intent.putExtra("SPEAKER_ID", speakerId);
    }

    /**
     * Null until onInitialize runs, and stays null if the launcher passed no id, since
     * getStringExtra returns null for an absent extra.
     */
    private String speakerId;

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        speakerId = getIntent().getStringExtra("SPEAKER_ID");
    }

    @Override
    public String getSpeakerId() {
        return speakerId;
    }
}
