package com.fenbenor.rallazo.ui;

import com.fenbenor.rallazo.R;
import com.fenbenor.speaker.profile.Model;

/**
 * Maps each speaker Model to its drawable resources.
 */
public final class SpeakerIcons {
    /**
     * Returns the color icon drawable resource for a given speaker Model.
     *
     * @param model {@link Model} The {@link Model} of a speaker.
     * @return int Resource ID of the drawable.
     */
    public static int getSpeakerIcon(Model model) {
        // A switch on a null model throws NullPointerException. Every Model constant needs a case
        // here and in getDisconnectedSpeakerIcon.
        switch (model) {
            case ELX200_10P:
                return R.drawable.ic_speaker_elx200_10p;
            case ELX200_12P:
                return R.drawable.ic_speaker_elx200_12p;
            case ELX200_12SP:
                return R.drawable.ic_speaker_elx200_12sp;
            case ELX200_15P:
                return R.drawable.ic_speaker_elx200_15p;
            case ELX200_18SP:
                return R.drawable.ic_speaker_elx200_18sp;
            case EVOLVE_50:
                return R.drawable.ic_speaker_evolve50;
        }
        // Java does not require enum switch statements to cover every constant, so a Model
        // constant with no case above reaches this throw at runtime.
        throw new IllegalStateException("Switch statement should be exhaustive.");
    }

    /**
     * Returns the disconnected color icon state drawable resource for a given speaker Model.
     *
     * @param model {@link Model} The {@link Model} of a speaker.
     * @return int Resource ID of the drawable.
     */
    public static int getDisconnectedSpeakerIcon(Model model) {
        switch (model) {
            case ELX200_10P:
                return R.drawable.ic_speaker_elx200_10p_disconnect;
            case ELX200_12P:
                return R.drawable.ic_speaker_elx200_12p_disconnect;
            case ELX200_12SP:
                return R.drawable.ic_speaker_elx200_12sp_disconnect;
            case ELX200_15P:
                return R.drawable.ic_speaker_elx200_15p_disconnect;
            case ELX200_18SP:
                return R.drawable.ic_speaker_elx200_18sp_disconnect;
            case EVOLVE_50:
                return R.drawable.ic_speaker_evolve50_disconnect;
        }
        throw new IllegalStateException("Switch statement should be exhaustive.");
    }
}
