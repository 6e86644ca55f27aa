/*
 * Finds nearby speakers with a timed BLE scan and hands them to a callback. discoverSpeakers
 * clears earlier results, starts a low-latency scan filtered to the service UUIDs of every speaker
 * profile, and posts a delayed task on the main looper that stops the scan and delivers a copy of
 * the collected speakers. The scan callback judges each device once and keeps it only when its
 * advertised name gives a Model and its scan record lists that model's service. The devices and
 * discoveredSpeakers sets are shared between the callback, the delayed task and stopDiscovery.
 */
package com.fenbenor.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * This implementation will handle scanning for {@link BluetoothSpeaker}s.
 */
public final class BluetoothSpeakerScanner implements DiscoveryService {

    /**
     * Every device already judged in the current scan, kept or not, so repeated advertisements are
     * skipped.
     */
    private final Set<BluetoothDevice> devices = new HashSet<>();
    /**
     * Speakers that passed every check; copied into the result list when the scan period ends.
     */
    private final Set<SpeakerInfo> discoveredSpeakers = new HashSet<>();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Set.add returns false for a device already seen, so each device is judged at most
            // once until stopDiscovery clears the set.
            if (devices.add(device)) {
                Timber.d("Speaker %s scanned", device);
                // A null model from the advertised name drops the device.
                Model model = Model.fromAdvertisedString(result.getDevice().getName());
                if (model == null) {
                    Timber.d("Speaker with address %s ignored: invalid model name.", device);
                } else if (result.getScanRecord() == null) {
                    Timber.d("Speaker %s(%s) ignored: cannot read services.", model, device);
                } else {
                    // The scan filters admit any profile's service, so this confirms that the
                    // advertised service belongs to the profile of this particular model.
                    ParcelUuid expectedService =
                            new ParcelUuid(OperationRequester.getServiceUuid(model.getProfile()));
                    List<ParcelUuid> actualServices = result.getScanRecord().getServiceUuids();
                    // containsUuid compares the UUIDs as strings, ignoring case.
                    if (!containsUuid(expectedService, actualServices)) {
                        Timber.d("Speaker %s(%s) ignored: expected service not found.", model,
                                device);
                    } else {
                        discoveredSpeakers.add(new BluetoothSpeaker(device, model));
                        Timber.d("Speaker %s(%s) marked discovered", model, device);
                    }
                }
            }
        }
    };

    /**
     * Runs the end-of-scan task on the main looper; stopDiscovery removes everything posted to it,
     * which cancels a pending delivery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter bluetoothAdapter;
    private final ScanSettings scanSettings;
    private final List<ScanFilter> scanFilters;
    /**
     * Set at the start of discoverSpeakers and cleared by stopScan; read by isDiscovering.
     */
    private boolean scanning;

    public BluetoothSpeakerScanner() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Low-latency mode gives the fastest results during the short scan window, at a higher
        // power cost.
        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        final List<ScanFilter> scanFilters = new ArrayList<>();
        // One filter per profile service; Android reports a result when any filter matches, so
        // only devices advertising one of these services reach the callback.
        for (final ParcelUuid uuid : OperationRequester.getServiceUuids()) {
            scanFilters.add(new ScanFilter.Builder()
                    .setServiceUuid(uuid)
                    .build());
        }
        this.scanFilters = Collections.unmodifiableList(scanFilters);
    }

    /**
     * Keeps looping after a hit and returns true if any entry matched; an empty list gives false.
     */
    private boolean containsUuid(ParcelUuid expected, List<ParcelUuid> actuals) {
        boolean result = false;
        for (ParcelUuid actual : actuals) {
            if (actual.toString().equalsIgnoreCase(expected.toString())) {
                result = true;
            }
        }
        return result;
    }

    private BluetoothLeScanner getScanner() {
        return bluetoothAdapter.getBluetoothLeScanner();
    }

    /**
     * getBluetoothLeScanner returns null while Bluetooth is off, hence the check; the scanning
     * flag is cleared either way.
     */
    private void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanning = false;
    }

    @Override
    public void discoverSpeakers(long duration, final Callback callback) {
        // When Bluetooth is off nothing happens and the callback is never called.
        if (bluetoothAdapter.isEnabled()) {
            // reset any previous scan and its results
            stopDiscovery();

            scanning = true;
            BluetoothLeScanner scanner = getScanner();
            if (scanner != null) {
                scanner.startScan(scanFilters, scanSettings, scanCallback);
                // After duration milliseconds the scan stops and the callback gets a snapshot
                // list; if Bluetooth was turned off meanwhile, the task does neither and the
                // callback gets nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bluetoothAdapter.isEnabled()) {
                            stopScan();
                            callback.onDiscovered(new ArrayList<>(discoveredSpeakers));
                        }
                    }
                }, duration);
            } else {
                // With no scanner available the callback gets an empty list at once, without
                // waiting for duration.
                callback.onDiscovered(Collections.<SpeakerInfo>emptyList());
            }
        }
    }

    @Override
    public boolean isDiscovering() {
        return scanning;
    }

    @Override
    public void stopDiscovery() {
        // Clearing the seen devices lets the next scan judge every device again; a pending
        // delivery is dropped with them.
        handler.removeCallbacksAndMessages(null);
        stopScan();
        devices.clear();
        discoveredSpeakers.clear();
    }

}
