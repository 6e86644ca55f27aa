/*
 * Names the three equalizer bands that Preset stores and switches on.
 */
package com.fenbenor.audio.settings;

public enum EqBand {
  BASS, MID, TREBLE
}
