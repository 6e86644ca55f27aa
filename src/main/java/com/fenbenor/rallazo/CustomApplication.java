/*
 * Builds the process-wide objects at startup. Crash reporting and logging come first, then the
 * stored or chosen mode and the settings, then the discovery service and controller picked for
 * that mode, then the clipping alerts and the title tracker. One ActivityCallbacks instance feeds
 * activity starts and stops to every listener. In Bluetooth mode, adapter state changes also reach
 * an alert manager and the controller. Later steps read singletons set up by earlier ones, so the
 * order in onCreate matters.
 */
package com.fenbenor.rallazo;

import android.app.Application;
import android.support.annotation.Nullable;

import com.fenbenor.rallazo.features.error.clipping.ClippingAlertManager;
import com.fenbenor.rallazo.features.error.clipping.ClippingNotifier;
import com.fenbenor.rallazo.ui.BluetoothAlertManager;
import com.fenbenor.rallazo.a.ActivityCallbacks;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.BluetoothAdapterStatus;
import com.fenbenor.rallazo.util.BluetoothAvailability;
import com.fenbenor.rallazo.a.BluetoothStateMonitor;
import com.fenbenor.rallazo.a.Clock;
import com.fenbenor.rallazo.a.CrashReportingTree;
import com.fenbenor.rallazo.a.c.Mode;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.a.c.ModeStore;
import com.fenbenor.rallazo.a.b.ActivityTitleTracker;
import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.bluetooth.gatt.BluetoothSpeakerScanner;
import com.fenbenor.bluetooth.gatt.OperationCompletionListener;
import com.fenbenor.ble.speaker.ScanScheduler;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.bus.BusImpl;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import timber.log.Timber;

public class CustomApplication extends Application {

  /**
   * Holds its listeners only through weak references, so the fields below keep the listeners they
   * store alive.
   */
  private final ActivityCallbacks activityTracker = new ActivityCallbacks();

  @Nullable private ActivityTitleTracker titleTracker;

  @Nullable private BluetoothStateMonitor bluetoothMonitor;
  @Nullable private BluetoothAlertManager bluetoothNotifier;

  /**
   * AppSettings must already be initialized, because both the controller and the repository read
   * from it. The controller is reset before SpeakerManager receives it.
   */
  private void initAppMode(Mode mode) {
    DiscoveryService discovery = createDiscovery(mode);
    SpeakerController controller = createController(mode);
    controller.reset();
    SpeakerManager.initialize(
        discovery,
        controller,
        new SpeakerRepository(AppSettings.getInstance().getSettings()));
  }

  /**
   * When nothing is stored, whatever mode ModeHolder settles on is written back, so the next
   * launch finds a stored value.
   */
  private void ensureModeSelected(ModeStore modeStore) {
    @Nullable Mode mode = modeStore.getMode();
    ModeHolder.initialize(mode, isBluetoothAvailable());
    if (mode == null) {
      modeStore.setMode(ModeHolder.getInstance().getMode());
    }
  }

  private boolean isBluetoothAvailable() {
    return BluetoothAvailability.isAvailable(this);
  }

  private DiscoveryService createDiscovery(Mode mode) {
    switch (mode) {
      case DEMO:
        return new ScanScheduler();
      case BLUETOOTH:
        return new BluetoothSpeakerScanner();
      default:
        throw new IllegalStateException("Switch statement should be exhaustive.");
    }
  }

  /**
   * Must run after initAppMode because it reads the controller from SpeakerManager. The alert
   * manager then hears both activity changes and bus events.
   */
  private void initClippingErrors() {
    ClippingNotifier notifier =
        new ClippingNotifier(this);
    ClippingAlertManager.initialize(
        SpeakerManager.getInstance().getController(),
        AppSettings.getInstance().getNotificationStore(),
        new Clock(),
        notifier);
    ClippingAlertManager alertManager = ClippingAlertManager.getInstance();
    activityTracker.addListener(alertManager);
    BusImpl.getInstance().register(alertManager);
  }

  /**
   * Written fully qualified because the demo controller is the SpeakerManager class from
   * ble.speaker, whose name clashes with the imported ble.base SpeakerManager.
   */
  private SpeakerController createController(Mode mode) {
    switch (mode) {
      case DEMO:
        return new com.fenbenor.ble.speaker.SpeakerManager(AppSettings.getInstance().getUserStore());
      case BLUETOOTH:
        return new OperationCompletionListener(
            this,
            AppSettings.getInstance().getUserStore(),
            new BluetoothAdapterStatus(),
            false);
      default:
        throw new IllegalStateException("Switch statement should be exhaustive.");
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Set up first so that the CrashReportingTree planted next, and any later startup failure, can
    // report to Crashlytics.
    Fabric.with(this, new Crashlytics());
    Timber.plant(new CrashReportingTree());

    ModeStore modeStore = new ModeStore(this);
    ensureModeSelected(modeStore);
    Mode mode = ModeHolder.getInstance().getMode();

    Crashlytics.setString("App Mode", mode.toString());

    // Must come before initAppMode, which reads the user store and settings from AppSettings.
    AppSettings.initialize(this);

    initAppMode(mode);

    registerActivityLifecycleCallbacks(activityTracker);

    initClippingErrors();

    titleTracker = new ActivityTitleTracker(SpeakerManager.getInstance().getController());
    activityTracker.addListener(titleTracker);

    // The cast holds because createController returns an OperationCompletionListener in Bluetooth
    // mode.
    if (Mode.BLUETOOTH.equals(mode)) {
      // The monitor registers its broadcast receiver through the activity callbacks and passes
      // adapter on and off changes to both the alert manager and the controller.
      bluetoothMonitor = new BluetoothStateMonitor(this);
      bluetoothNotifier = new BluetoothAlertManager(this, new BluetoothAdapterStatus());
      activityTracker.addListener(bluetoothNotifier);
      activityTracker.addListener(bluetoothMonitor);
      bluetoothMonitor.addListener(bluetoothNotifier);
      bluetoothMonitor.addListener((OperationCompletionListener) SpeakerManager.getInstance().getController());
    }
  }
}
