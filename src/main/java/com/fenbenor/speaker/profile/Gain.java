package com.fenbenor.speaker.profile;

/**
 * EQ amount, specified in dB
 */
public class Gain {
    private final int value;

    /**
     * EQ amount, specified in dB
     *
     * @param value The gain amount, specified in dB from -80 to +10
     */
    public Gain(int value) {
        if (value < -80) {
            throw new IllegalArgumentException("Dev error: Gain value cannot be less than -80 but was " + value);
        }

        if (value > 10) {
            throw new IllegalArgumentException("Dev error: Gain value cannot be more than 10 but was " + value);
        }

        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Clamps to the valid range instead of throwing, so callers can step freely: 5 + 20 gives
     * +10dB, and -75 - 10 gives -80dB.
     */
    public Gain add(int difference) {
        int newValue = value + difference;

        if (newValue < -80) {
            return new Gain(-80);
        } else if (newValue > 10) {
            return new Gain(10);
        }

        return new Gain(newValue);
    }

    @Override
    public String toString() {
        return value + "dB";
    }
}
