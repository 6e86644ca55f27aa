package com.fenbenor.ble.speaker;

import android.os.Handler;
import android.os.Looper;

import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

public final class ScanScheduler implements DiscoveryService {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Runnable scanRunnable;

  /**
   * Runs no real scan: eight random speakers are handed to the callback on the main thread after
   * timeout milliseconds. A scan still pending is dropped for the new one.
   */
  @Override public void discoverSpeakers(long timeout, final Callback callback) {
    handler.removeCallbacks(scanRunnable);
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

    handler.postDelayed(scanRunnable, timeout);
  }

  @Override public boolean isDiscovering() {
    return scanRunnable != null;
  }

  @Override public void stopDiscovery() {
    handler.removeCallbacks(scanRunnable);
    scanRunnable = null;
  }
}
