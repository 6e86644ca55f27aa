package com.fenbenor.rallazo.features.speaker;

import com.fenbenor.speaker.api.Speaker;

/**
 * What SpeakerPresenter asks of the speaker screen.
 */
interface SpeakerView {

    /**
     * nameSuffix is the duplicate suffix from getNameSuffix, empty for the first of a model.
     */
    void showSpeaker(Speaker speaker, String nameSuffix);
}
