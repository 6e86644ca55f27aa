package com.fenbenor.ble.speaker;

import android.os.Handler;
import android.os.Looper;

import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

public final class ScanScheduler implements DiscoveryService {
  private Runnable scanRunnable;

  /**
   * Runs no real scan: eight random speakers are handed to the callback on the main thread after
   * timeout milliseconds.
   */
  @Override public void discoverSpeakers(long timeout, final Callback callback) {
    final List<SpeakerInfo> speakers = new ArrayList<>();
    for (int i = 0; i < 8; i++) {
      speakers.add(SavedSpeaker.createRandom());
    }

    scanRunnable = new Runnable() {
      @Override public void run() {
        callback.onDiscovered(speakers);
        // Cleared after delivery so isDiscovering reports false.
        scanRunnable = null;
      }
    };

    new Handler(Looper.getMainLooper()).postDelayed(scanRunnable, timeout);
  }

  @Override public boolean isDiscovering() {
    return scanRunnable != null;
  }

  @Override public void stopDiscovery() {
    new Handler(Looper.getMainLooper()).removeCallbacks(scanRunnable);
    scanRunnable = null;
  }
}
