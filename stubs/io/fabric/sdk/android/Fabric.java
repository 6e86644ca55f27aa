// Stand-in for the crash-reporting service's client start-up (Fabric), which no registry serves.
// It reports nothing anywhere: starting it logs the kits it was given through Android's Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

  private Fabric() {}

  public static Fabric with(Context context, Kit... kits) {
    for (Kit kit : kits) {
      Log.i("Fabric", "Started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
    }
    // Returns a new object on every call, unlike the real Fabric, which keeps one shared instance.
    return new Fabric();
  }
}
