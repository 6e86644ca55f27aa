/*
 * Builds saved-speaker records from a list of models and hands them to the shared controller's
 * addSpeakers, so a test starts with a known list of speakers.
 */
package com.fenbenor.ble.speaker;

import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Model;

import java.util.ArrayList;
import java.util.List;

/** Adds and saves demo speakers of chosen models, as a search adds what it found. */
public final class DemoSpeakers {

    private DemoSpeakers() {}

    private static SpeakerInfo of(String id, Model model) {
        // The record is parsed from a JSON object that holds only the id and the model's enum
        // name.
        return SavedSpeaker.fromJson("{\"id\":\"" + id + "\",\"model\":\"" + model.name() + "\"}");
    }

    /** Adds one speaker of each model given, with the ids "s0", "s1", ... */
    public static void add(Model... models) {
        List<SpeakerInfo> speakers = new ArrayList<>();
        // Ids follow position, so a model given twice still gets two ids; three models give s0, s1
        // and s2.
        for (int i = 0; i < models.length; i++) {
            speakers.add(of("s" + i, models[i]));
        }
        SpeakerManager.getInstance().getController().addSpeakers(speakers,
                new SpeakerController.Callback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
