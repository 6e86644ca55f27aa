/*
 * Drives one Bluetooth LE GATT client for a speaker. It connects, discovers the speaker's service,
 * reads each mapped characteristic once and enables notifications on each, then mirrors remote
 * values into the inherited speaker model and writes local changes back. Connect, discover, read,
 * write and descriptor work is queued through operationQueue as Operation objects:
 * performOperation starts one and records it as pendingOperation, and the matching gattCallback
 * method ends it with completeOperation, which reports its id to operationCallbacks. SetupState
 * tracks the link and feeds getProgress, while pendingReads and pendingNotifications hold what is
 * left before the state becomes COMPLETE. A first-time setup (startSetup with a SetupTask) and a
 * later re-setup (restartSetup or an unexpected drop) each have their own retry budget of five,
 * and teardown disconnects at once but closes the client one second later.
 */
package com.fenbenor.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import timber.log.Timber;

import com.fenbenor.timing.Timeouts;
import com.fenbenor.ble.base.AbstractSpeaker;
import com.fenbenor.ble.base.Locality;
import com.fenbenor.ble.operation.ConnectOperation;
import com.fenbenor.ble.operation.ConnectionListener;
import com.fenbenor.ble.operation.DisconnectListener;
import com.fenbenor.ble.operation.DiscoverOperation;
import com.fenbenor.ble.operation.EnableNotificationsOperation;
import com.fenbenor.ble.operation.Operation;
import com.fenbenor.ble.operation.OperationListener;
import com.fenbenor.ble.operation.ReadCharacteristicOperation;
import com.fenbenor.ble.operation.WriteCharacteristicOperation;
import com.fenbenor.bus.Bus;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Presence;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.speaker.profile.SignalState;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.CrossoverFilter;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.audio.settings.LedState;
import com.fenbenor.audio.settings.Location;
import com.fenbenor.audio.settings.PlaybackMode;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Extends AbstractSpeaker for the shared speaker model and change notifications. As an
 * OperationListener it receives each queued operation in performOperation.
 */
final class GattConnection extends AbstractSpeaker implements OperationListener {
    /**
     * The delay closeGattTask waits after teardown has called disconnect before it closes the
     * client.
     */
    private static final long closeDelayMillis = TimeUnit.SECONDS.toMillis(1L);
    private final Context context;
    private final ConnectionListener operationQueue;
    private final DisconnectListener operationCallbacks;
    /**
     * True while a re-setup is running, whether started by restartSetup or by an unexpected drop.
     * It makes getProgress report PROGRESSING and makes handleDisconnect reconnect. It is cleared
     * on success in setState(COMPLETE), by the setup timeout, when automatic retries run out, and
     * by disconnect.
     */
    private boolean noninitialSetupActive;
    /**
     * Null until the state first reaches COMPLETE, then true. handleUnexpectedDisconnect sets it
     * to false, so a second drop before the re-setup completes counts against the retry budget
     * instead of starting a new re-setup. wasFullySetUp reads null as false.
     */
    private Boolean previouslyComplete;
    private SetupState state = SetupState.NOT_STARTED;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Budget for first-time setup. startSetup resets it to 5 and retryInitialSetup decrements it
     * before each reconnect. That allows the first attempt plus five retries, six connects in
     * total, before the SetupTask is run as given up.
     */
    private int initialRetriesLeft = 5;
    /**
     * Characteristics still waiting for their first successful read. It is filled from
     * characteristicUuids after discovery and emptied by onCharacteristicRead. allSetupComplete
     * needs both this set and pendingNotifications to be empty.
     */
    private final Set<Characteristic> pendingReads = new HashSet<>();
    /**
     * Characteristics whose notification descriptor write has not yet succeeded. onDescriptorWrite
     * removes each one on success.
     */
    private final Set<Characteristic> pendingNotifications = new HashSet<>();
    /**
     * Guards gatt and most updates of gattService between the gattCallback methods and the
     * performOperation and teardown paths.
     */
    private final Object gattLock = new Object();
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * setupTimeoutTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by scheduleSetupTimeout. When it fires, the re-setup ends, and abortConnecting tears
     * down a connection still in CONNECTING or INITIALIZING, marking it aborted.
     */
    private final Runnable setupTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("Noninitial setup attempt for %s timed out; ending.", GattConnection.this);
            abortNoninitialSetup();
            abortConnecting();
        }
    };
    /**
     * Set by disconnect, and by abortConnecting when it tears down. It blocks the automatic
     * reconnect in handleDisconnect and makes teardown end a first-time setup instead of retrying
     * it. Only restartSetup clears it.
     */
    private boolean aborted = false;
    /**
     * Re-setup budget. After a drop of a set-up connection it is reset to 5, and each disconnect
     * during the re-setup decrements it and reconnects. Trace: 5→4→3→2→1→0 gives five reconnects,
     * and the next disconnect, seeing 0, clears noninitialSetupActive so no further connect is
     * made.
     */
    private int automaticRetriesLeft = 5;
    private final Handler closeHandler = new Handler();
    /**
     * Runs closeDelayMillis after teardown. It closes the client only if the state is still
     * REGRESSING or NOT_STARTED, so a reconnect that has reached CONNECTING or later keeps its
     * client.
     */
    private final Runnable closeGattTask = new Runnable() {
        @Override
        public void run() {
            if (SetupState.REGRESSING.equals(state) || SetupState.NOT_STARTED.equals(state)) {
                Timber.d("%s GATT client close wait time expired; finishing teardown.", GattConnection.this);
                setState(SetupState.NOT_STARTED);
                closeGatt();
            }
        }
    };
    /**
     * The one operation performOperation has started and not yet completed, guarded by
     * operationLock. completeOperation reads its id, so it must be set whenever completeOperation
     * runs.
     */
    private Operation pendingOperation;
    private final Object operationLock = new Object();
    /**
     * Each callback first stores the gatt it was given and looks gattService up again under
     * gattLock, then handles the event. The read, write, discovery and descriptor callbacks call
     * completeOperation in finally, so the current operation is released even when handling
     * throws.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                // On a failed discovery the connection is torn down. The finally block still
                // completes the DiscoverOperation.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Timber.w("Service discovery failed for %s (status %s)", GattConnection.this, GattStatus.describe(status));
                    teardown();
                    return;
                }

                Timber.d("Discovered services for %s", GattConnection.this);
                synchronized (gattLock) {
                    GattConnection.this.gatt = gatt;
                    for (BluetoothGattService s : GattConnection.this.gatt.getServices()) {
                        Timber.v("Discovered service %s for %s", s.getUuid(), GattConnection.this);
                    }
                    // The service is found by the UUID that OperationRequester gives for this
                    // profile. It is null when the speaker does not offer it.
                    gattService = GattConnection.this.gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                }
                if(gattService == null) {
                    Timber.e("Required service not found for %s", GattConnection.this);
                    teardown();
                    return;
                }
                for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                    Timber.v("Discovered characteristic %s for service %s", c.getUuid(), gattService.getUuid());
                }
                // Both sets get every mapped characteristic, and being sets they gain no
                // duplicates on a repeated discovery. prepareCharacteristics then queues one read
                // and one notification enable per entry. A missing characteristic throws
                // CharacteristicNotFoundException, which the catch below turns into teardown.
                pendingReads.addAll(expectedCharacteristics());
                pendingNotifications.addAll(expectedCharacteristics());
                prepareCharacteristics();
            } catch (Exception e) {
                Timber.e(e, "Caught exception in services discovered callback.");
                teardown();
            } finally {
                completeOperation();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            try {
                synchronized (gattLock) {
                    GattConnection.this.gatt = gatt;
                    gattService = GattConnection.this.gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                }
                UUID uuid = c.getUuid();
                Characteristic ch = findCharacteristicByUuid(uuid);
                if (ch != null) {
                    if (status != BluetoothGatt.GATT_SUCCESS || c.getValue() == null) {
                        Timber.w("Failed to manually read %s %s (status %s).", GattConnection.this, ch, GattStatus.describe(status));
                        teardown();
                        return;
                    }
                    // ch.getLength() is passed as the BluetoothGattCharacteristic format, reading
                    // from offset 0. The call returns null when the value holds too few bytes for
                    // that format.
                    Integer value = c.getIntValue(ch.getLength(), 0);
                    if (value != null) {
                        Timber.d("Read %s %s (current value: %s).", GattConnection.this, ch, describeValue(ch, value));
                        applyValue(ch, value);
                        // A characteristic leaves pendingReads only after applyValue succeeds. An
                        // UnexpectedValueException from applyValue reaches the catch and tears the
                        // connection down.
                        pendingReads.remove(ch);
                        // Completion is checked both here and in onDescriptorWrite, because either
                        // the last read or the last enable can be the final step.
                        // setState(COMPLETE) also ends an active re-setup.
                        if (allSetupComplete()) {
                            Timber.d("%s is now completely set up!", GattConnection.this);
                            setState(SetupState.COMPLETE);
                            if (hasSetupTask()) {
                                releaseSetup();
                            }
                        }
                    } else {
                        Timber.w("Manually read %s %s but value was null.", GattConnection.this, ch);
                        teardown();
                    }
                } else {
                    // An unrecognized characteristic is only logged. The finally block still
                    // releases the operation.
                    Timber.w("Received read for unrecognized characteristic: %s", uuid);
                }
            } catch (Exception e) {
                Timber.e(e, "Caught exception in characteristic read callback.");
                teardown();
            } finally {
                completeOperation();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            // Notifications do not answer a queued operation, so this callback never calls
            // completeOperation. Its failures are only logged and never cause teardown.
            try {
                synchronized (gattLock) {
                    GattConnection.this.gatt = gatt;
                    gattService = GattConnection.this.gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                }
                UUID uuid = c.getUuid();
                Characteristic ch = findCharacteristicByUuid(uuid);
                if (ch == null) {
                    Timber.w("Received notification for unrecognized characteristic: %s", uuid);
                } else if (c.getValue() == null) {
                    Timber.d("Notified that %s %s changed, but new value was null, so we're ignoring it.", GattConnection.this, ch);
                } else {
                    Integer value = c.getIntValue(ch.getLength(), 0);
                    if (value != null) {
                        Timber.d("Notified that %s %s changed (new value: %s).", GattConnection.this, ch, describeValue(ch, value));
                        // Locality.REMOTE keeps the overridden setters from writing the value back
                        // to the speaker.
                        applyValue(ch, value);
                    } else {
                        Timber.w("Notified that %s %s changed but value was null.", GattConnection.this, ch);
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Caught exception in characteristic changed callback.");
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The whole state change is handled under gattLock with no try block, so an exception
            // here skips the remaining steps.
            synchronized (gattLock) {
                GattConnection.this.gatt = gatt;
                // getService returns null before discovery, so gattService stays null until
                // onServicesDiscovered sets it.
                gattService = gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.d("Notified connected to %s.", GattConnection.this);
                    setState(SetupState.INITIALIZING);
                    // Only a pending ConnectOperation is completed here. Any other pending
                    // operation is left for its own callback.
                    if (pendingOperation instanceof ConnectOperation) {
                        completeOperation();
                    }
                    // Service discovery is queued as soon as the link is up, and the state is
                    // already INITIALIZING.
                    operationQueue.requestOperation(new DiscoverOperation(GattConnection.this), true);
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    Timber.d("Notified connecting to %s.", GattConnection.this);
                    setState(SetupState.CONNECTING);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    Timber.w("Notified disconnecting from %s.", GattConnection.this);
                    setState(SetupState.REGRESSING);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.w("Notified disconnected from %s (status %s)", GattConnection.this, GattStatus.describe(status));
                    // The state becomes NOT_STARTED before handleDisconnect, so its retries start
                    // from a clean state.
                    setState(SetupState.NOT_STARTED);
                    handleDisconnect();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            try {
                synchronized (gattLock) {
                    GattConnection.this.gatt = gatt;
                    gattService = GattConnection.this.gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                }
                UUID uuid = c.getUuid();
                Characteristic ch = findCharacteristicByUuid(uuid);
                if (ch == null) {
                    Timber.w("Received write for unrecognized characteristic: %s", uuid);
                } else if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The logged value is read back from the local characteristic value that
                    // performOperation set before writing.
                    Integer written = c.getIntValue(ch.getLength(), 0);
                    Timber.d("Wrote %s %s (new value: %s).", GattConnection.this, ch, describeValue(ch, written));
                } else {
                    Timber.w("Failed to write %s %s (status %s)", GattConnection.this, ch, GattStatus.describe(status));
                }
            } catch (Exception e) {
                Timber.e(e, "Caught exception in characteristic write callback.");
            } finally {
                completeOperation();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            try {
                synchronized (gattLock) {
                    GattConnection.this.gatt = gatt;
                    gattService = GattConnection.this.gatt.getService(OperationRequester.getServiceUuid(getProfile()));
                }
                // Only writes to the client characteristic configuration descriptor count toward
                // setup. Other descriptors are logged and their operation is still completed.
                if (EnableNotificationsOperation.CLIENT_CHARACTERISTIC_CONFIG_UUID.equals(descriptor.getUuid())) {
                    UUID uuid = descriptor.getCharacteristic().getUuid();
                    Characteristic c = findCharacteristicByUuid(uuid);
                    if (c == null) {
                        Timber.w("Received descriptor write for unrecognized characteristic: %s", uuid);
                    } else if (status == BluetoothGatt.GATT_SUCCESS) {
                        Timber.d("Enabled notifications for %s %s.", GattConnection.this, c);
                        // On success the characteristic leaves pendingNotifications, and
                        // completion is then checked the same way as after a read.
                        pendingNotifications.remove(c);
                        if (allSetupComplete()) {
                            Timber.d("%s is now completely set up!", GattConnection.this);
                            setState(SetupState.COMPLETE);
                            if (hasSetupTask()) {
                                releaseSetup();
                            }
                        }
                    } else {
                        Timber.w("Failed to enable notifications for %s %s.", GattConnection.this, c);
                        teardown();
                    }
                } else {
                    Timber.w("Received write for unrecognized descriptor: %s.", descriptor.getUuid());
                }
            } catch (Exception e) {
                Timber.e(e, "Caught exception in descriptor write callback.");
                teardown();
            } finally {
                completeOperation();
            }
        }
    };
    /**
     * Maps each Characteristic to its UUID for this profile. The keys define what setup waits for,
     * and the map is searched both ways: forward in performOperation and backward in
     * findCharacteristicByUuid.
     */
    private final Map<Characteristic, UUID> characteristicUuids;
    /**
     * Consulted on an unexpected drop to decide whether a re-setup can start.
     */
    private final ConnectionChecker connectionChecker;
    /**
     * When true, connectGatt asks the new client to refresh its cached services right after it is
     * created.
     */
    private final boolean clearCacheOnConnect;
    /**
     * Non-null only during a first-time setup. Its presence makes getProgress report PROGRESSING
     * and sends disconnects and teardowns to retryInitialSetup.
     */
    private SetupTask setupTask;
    /**
     * The LED state in effect before setLed(true), restored by setLed(false).
     */
    private LedState savedLed;
    /**
     * The latest LED state reported by the speaker. applyValue stores it here instead of in the
     * speaker model.
     */
    private LedState pendingLed;
    /**
     * Set by discovery and by each callback, and cleared in handleDisconnect. While it is null,
     * performOperation completes reads, writes and enables without sending them.
     */
    private BluetoothGattService gattService;

    /**
     * Keeps the application context for connectGatt and loads the characteristic map for the
     * speaker's profile once.
     */
    GattConnection(Context context, BluetoothSpeaker speaker, ConnectionListener operationQueue, DisconnectListener operationCallbacks, Bus bus, ConnectionChecker connectionChecker, boolean clearCacheOnConnect) {
        super(speaker.getModel(), bus);
        this.context = context.getApplicationContext();
        this.operationQueue = operationQueue;
        this.operationCallbacks = operationCallbacks;
        this.connectionChecker = connectionChecker;
        this.clearCacheOnConnect = clearCacheOnConnect;
        this.characteristicUuids = OperationRequester.getCharacteristicUuids(getProfile());
        this.device = speaker.getBluetoothDevice();
    }

    /**
     * Trace with the budget at 1: it drops to 0 and reconnects. On the next failure the 0 check
     * ends the setup and runs the task.
     */
    private void retryInitialSetup() {
        if (this.initialRetriesLeft == 0) {
            Timber.d("Initial setup retries exhausted for %s; ending attempt.", this);
            endSetupAttempt();
            return;
        }
        this.initialRetriesLeft--;
        Timber.d("Retrying initial setup for %s. Remaining retries: %d.", this, this.initialRetriesLeft);
        startConnecting();
    }

    /**
     * Requires setupTask to be non-null. Every caller either checks hasSetupTask() or is reached
     * only after such a check. The task runs once and is then cleared. Change listeners are
     * notified because getProgress depends on the task.
     */
    private void endSetupAttempt() {
        this.setupTask.execute();
        this.setupTask = null;
        notifyChange();
    }

    private boolean allSetupComplete() {
        return this.pendingReads.isEmpty() && this.pendingNotifications.isEmpty();
    }

    /**
     * Any previous client is closed first, so only one is open at a time. From API 23 the
     * transport requests LE. autoConnect is false.
     */
    private void connectGatt() {
        // The earlier client is closed before the lock is taken. The lock is then held across the
        // new connectGatt call so that gatt is replaced atomically.
        closeGatt();
        synchronized (this.gattLock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.gatt = this.device.connectGatt(this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                this.gatt = this.device.connectGatt(this.context, false, this.gattCallback);
            }
            // The refresh is requested on the new client immediately, before any connection
            // callback arrives.
            if (this.clearCacheOnConnect) {
                clearDeviceCache(this.gatt);
            }
        }
    }

    @Override
    public String getId() {
        // The device address also serves as the key that removeOperations uses to drop this
        // connection's queued work.
        return this.device.getAddress();
    }

    /**
     * Returns a copy, so changes to the pending sets never alter the map's keys.
     */
    private Set<Characteristic> expectedCharacteristics() {
        return new HashSet<>(this.characteristicUuids.keySet());
    }

    /**
     * The state moves to CONNECTING as soon as the ConnectOperation is queued, before the queue
     * runs it.
     */
    private void startConnecting() {
        this.operationQueue.requestOperation(new ConnectOperation(this), false);
        setState(SetupState.CONNECTING);
    }

    /**
     * All reads are queued before any notification enable.
     */
    private void prepareCharacteristics() throws CharacteristicNotFoundException {
        readInitialValues();
        enableNotifications();
    }

    /**
     * Each characteristic is checked before its read is queued. A throw partway through leaves
     * earlier reads queued until teardown removes this device's operations.
     */
    private void readInitialValues() throws CharacteristicNotFoundException {
        for (Characteristic ch : this.pendingReads) {
            UUID uuid = this.characteristicUuids.get(ch);
            if (this.gattService.getCharacteristic(uuid) == null) {
                throw new CharacteristicNotFoundException(this, ch, uuid);
            }

            this.operationQueue.requestOperation(new ReadCharacteristicOperation(this, ch), true);
        }
    }

    private void enableNotifications() throws CharacteristicNotFoundException {
        for (Characteristic ch : this.pendingNotifications) {
            UUID uuid = this.characteristicUuids.get(ch);
            BluetoothGattCharacteristic gattCharacteristic = this.gattService.getCharacteristic(uuid);
            if (gattCharacteristic == null) {
                throw new CharacteristicNotFoundException(this, ch, uuid);
            }

            // setCharacteristicNotification only enables local delivery to gattCallback. The
            // speaker is told to send notifications by the descriptor write that
            // EnableNotificationsOperation performs later.
            this.gatt.setCharacteristicNotification(gattCharacteristic, true);
            this.operationQueue.requestOperation(new EnableNotificationsOperation(this, ch), true);
        }
    }

    private void resetInitialRetries() {
        this.initialRetriesLeft = 5;
    }

    /**
     * pendingOperation must be non-null here, because its id is read before it is cleared.
     */
    private void completeOperation() {
        synchronized (this.operationLock) {
            String operationId = this.pendingOperation.getId();
            this.pendingOperation = null;
            this.operationCallbacks.onOperationCompleted(operationId);
        }
    }

    /**
     * Order matters. The failure is reported, the client is closed and the service is dropped
     * before any reconnect. A first-time setup retries on its own budget. Otherwise nothing
     * reconnects after disconnect() or abortConnecting() has set aborted.
     */
    private void handleDisconnect() {
        // Queued work for this device is dropped first, so nothing stale runs against the next
        // client.
        this.operationQueue.removeOperations(getId());
        closeGatt();
        this.gattService = null;
        if (hasSetupTask()) {
            retryInitialSetup();
            return;
        }
        if (!this.aborted) {
            // Trace: a drop after COMPLETE starts a re-setup with five retries. A drop during that
            // re-setup finds previouslyComplete false, so it either stops at zero retries or falls
            // through to reconnect.
            if(wasFullySetUp()) {
                handleUnexpectedDisconnect();
            } else if (this.automaticRetriesLeft == 0) {
                Timber.d("Automatic re-setup retries exhausted for %s; ending attempt.", this);
                setNoninitialSetup(false);
            }
            if(this.noninitialSetupActive) {
                this.automaticRetriesLeft--;
                Timber.d("Attempting automatic re-setup for %s. Remaining retries: %d.", this, this.automaticRetriesLeft);
                startConnecting();
            }
        }
    }

    private void handleUnexpectedDisconnect() {
        Timber.d("Detected that previously fully set up %s connection dropped.", this);
        // Marks the link as no longer set up, so later drops during this re-setup go through the
        // retry count.
        this.previouslyComplete = false;
        if(connectionChecker.isBluetoothEnabled()) {
            if(this.noninitialSetupActive) {
                Timber.d("Noninitial setup already in progress for %s; no action required.", this);
            } else {
                Timber.d("Beginning noninitial setup for %s.", this);
                setNoninitialSetup(true);
                scheduleSetupTimeout();
                resetAutomaticRetries();
                // Cancels any delayed close still pending from an earlier teardown so it cannot
                // close the client that the re-setup creates.
                cancelCloseGattTimeout();
            }
        } else {
            if(this.noninitialSetupActive) {
                Timber.d("Noninitial setup currently in progress for %s but device Bluetooth disabled; aborting.", this);
                abortConnecting();
            } else {
                Timber.d("Device Bluetooth disabled; not starting noninitial setup for %s.", this);
            }
        }
    }

    private boolean wasFullySetUp() {
        // The Boolean is null until the first COMPLETE, and that counts as never set up.
        if(this.previouslyComplete != null) {
            return this.previouslyComplete;
        }
        return false;
    }

    private void scheduleSetupTimeout() {
        // The read timeout serves as the overall limit for one re-setup attempt. One left from an
        // earlier attempt is dropped, so it cannot end this one.
        this.handler.removeCallbacks(this.setupTimeoutTask);
        this.handler.postDelayed(this.setupTimeoutTask, Timeouts.ReadTimeouts.readTimeout);
    }

    private void resetAutomaticRetries() {
        this.automaticRetriesLeft = 5;
    }

    /**
     * Zeroing the budget and clearing the flag keep handleDisconnect from reconnecting. This runs
     * on success, on timeout and from abortConnecting.
     */
    private void abortNoninitialSetup() {
        this.automaticRetriesLeft = 0;
        this.handler.removeCallbacks(this.setupTimeoutTask);
        setNoninitialSetup(false);
    }

    /**
     * The state becomes REGRESSING, or NOT_STARTED if the connection never got past connecting.
     * The client is disconnected now and closed closeDelayMillis (1000 ms) later by closeGattTask.
     * That task skips the close if the state has since moved to connecting or beyond.
     */
    private void teardown() {
        Timber.d("Tearing down %s (current setup state: %s)", this, this.state);
        this.operationQueue.removeOperations(getId());
        synchronized (this.gattLock) {
            // With no client there is nothing to disconnect or close, so the state goes straight
            // to NOT_STARTED.
            if (this.gatt == null) {
                setState(SetupState.NOT_STARTED);
            } else {
                // A link that never got past connecting has nothing to regress from, so it becomes
                // NOT_STARTED rather than REGRESSING.
                if(SetupState.CONNECTING.equals(this.state)) {
                    setState(SetupState.NOT_STARTED);
                } else {
                    setState(SetupState.REGRESSING);
                }
                this.gatt.disconnect();
                Timber.d("Posting delayed call to close GATT client connection for %s.", this);
                closeHandler.postDelayed(closeGattTask, closeDelayMillis);
            }
        }
        if (hasSetupTask()) {
            // A teardown that disconnect() or abortConnecting() asked for ends a first-time setup
            // rather than retrying it.
            if (this.aborted) {
                endSetupAttempt();
            } else {
                retryInitialSetup();
            }
        }
    }

    private void cancelCloseGattTimeout() {
        Timber.d("Removing delayed call to close GATT client connection for %s.", this);
        closeHandler.removeCallbacks(closeGattTask);
    }

    private void closeGatt() {
        synchronized (this.gattLock) {
            if (this.gatt != null) {
                this.gatt.close();
                this.gatt = null;
            }
        }
    }

    /**
     * A linear search over the map that returns the first characteristic whose UUID matches, or
     * null.
     */
    private Characteristic findCharacteristicByUuid(UUID uuid) {
        for (Map.Entry<Characteristic, UUID> entry : this.characteristicUuids.entrySet()) {
            if (entry.getValue().equals(uuid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Inverse of toCharacteristic, covering only the three equalizer characteristics. Any other
     * characteristic throws.
     */
    private EqBand toEqBand(Characteristic ch) {
        switch (ch) {
            case TREBLE:
                return EqBand.TREBLE;
            case MID:
                return EqBand.MID;
            case BASS:
                return EqBand.BASS;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    /**
     * Builds text for logs only. A null value gives "unavailable", and any failed lookup, such as
     * an out-of-range index, is caught and gives "invalid".
     */
    private String describeValue(Characteristic ch, Integer value) {
        if(value == null) {
            return "unavailable";
        }
        try {
            switch (ch) {
                case GAIN:
                    if(value == -81) {
                        return "mute";
                    } else {
                        return new Gain(value).toString();
                    }
                case LOCATION:
                    // For list-backed characteristics the raw value is an index into the supported
                    // list.
                    return getSupportedLocations().get(value).toString();
                case PLAYBACK_MODE:
                    return getSupportedPlaybackModes().get(value).toString();
                case CROSSOVER_FILTER:
                    return getSupportedCrossoverFilters().get(value).toString();
                case SIGNAL:
                    return Presence.values()[value].toString();
                case BASS:
                case MID:
                case TREBLE:
                    return new BandValue(value).toString();
                case LIMITER:
                    return SignalState.values()[value].toString();
                case LED:
                    return getSupportedLedStates().get(value).toString();
                default:
                    throw new IllegalStateException("Switch statement should be exhaustive");
            }
        } catch(Exception e) {
            Timber.e(e, "Caught exception while computing characteristic value description");
        }
        return "invalid";
    }

    /**
     * Uses reflection to find and invoke a no-argument public method named refresh on the client.
     * Any exception, including NoSuchMethodException when there is no such method, is only logged,
     * and connecting goes on.
     */
    private void clearDeviceCache(BluetoothGatt gatt) {
        Timber.d("Attempting to clear cached device -> services map...");
        try {
            Method refreshMethod = gatt.getClass().getMethod("refresh");
            if(refreshMethod != null) {
                Boolean success = (Boolean) refreshMethod.invoke(gatt);
                if(success == null) {
                    Timber.w("Ambiguous cache-clearing result. Cache may or may not have been cleared.");
                } else if(success) {
                    Timber.d("Cache was successfully cleared.");
                } else {
                    Timber.w("Hidden cache-clearing method was called but failed to clear cache.");
                }
            } else {
                Timber.w("Could not locate hidden cache-clearing method. Cache was not cleared.");
            }
        } catch (Exception e) {
            Timber.w("An exception occurred while invoking hidden cache-clearing method. Cache was not cleared.");
        }
    }

    /**
     * Pushes one raw value into the speaker model with Locality.REMOTE. Any failure, such as an
     * index outside a supported list, is wrapped in UnexpectedValueException with the
     * characteristic and value. The read callback answers that with teardown, and the change
     * callback only logs it.
     */
    private void applyValue(Characteristic characteristic, int value) throws UnexpectedValueException {
        try {
            switch (characteristic) {
                case GAIN:
                    // -81 is the gain value that stands for mute
                    if(value == -81) {
                        // If mute arrives before any volume is known, volume is set to Gain(0)
                        // first. setMuted reads getVolume().getValue() when unmuting, so
                        // volume must not be null by then.
                        if(getVolume() == null) {
                            setVolume(new Gain(0), Locality.REMOTE);
                        }
                        setMuted(true, Locality.REMOTE);
                    } else {
                        // Volume is set before unmuting because setMuted(false, ...) reads
                        // getVolume() to choose the value it writes.
                        setVolume(new Gain(value), Locality.REMOTE);
                        setMuted(false, Locality.REMOTE);
                    }
                    break;
                case LOCATION:
                    setLocation(getSupportedLocations().get(value), Locality.REMOTE);
                    break;
                case PLAYBACK_MODE:
                    setPlaybackMode(getSupportedPlaybackModes().get(value), Locality.REMOTE);
                    break;
                case CROSSOVER_FILTER:
                    setCrossoverFilter(getSupportedCrossoverFilters().get(value), Locality.REMOTE);
                    break;
                case SIGNAL:
                    setPresence(Presence.values()[value]);
                    break;
                case BASS:
                case MID:
                case TREBLE:
                    setEqualizer(toEqBand(characteristic), new BandValue(value), Locality.REMOTE);
                    break;
                case LIMITER:
                    setSignalState(SignalState.values()[value]);
                    break;
                case LED:
                    // The LED state is not put into the model. It is only remembered for setLed.
                    this.pendingLed = getSupportedLedStates().get(value);
                    break;
                default:
                    throw new IllegalStateException("Switch statement should be exhaustive");
            }
        } catch (Exception e) {
            throw new UnexpectedValueException(this, characteristic, value, e);
        }
    }

    /**
     * Setting the same state again does nothing, so listeners are not notified twice. Reaching
     * COMPLETE records previouslyComplete and ends an active re-setup before the new state is
     * stored and listeners are notified.
     */
    private void setState(SetupState s) {
        if (!this.state.equals(s)) {
            Timber.d("%s setup state set to %s", this, s);
            if(SetupState.COMPLETE.equals(s)) {
                this.previouslyComplete = true;
                if(this.noninitialSetupActive) {
                    Timber.d("Noninitial setup attempt for %s succeeded; ending.", this);
                    abortNoninitialSetup();
                }
            }
            this.state = s;
            notifyChange();
        }
    }

    /**
     * Inverse of toEqBand, used to pick the characteristic for an equalizer write.
     */
    private Characteristic toCharacteristic(EqBand band) {
        switch (band) {
            case TREBLE:
                return Characteristic.TREBLE;
            case BASS:
                return Characteristic.BASS;
            case MID:
                return Characteristic.MID;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive");
        }
    }

    private void setNoninitialSetup(boolean noninitialSetup) {
        // Listeners are notified because getProgress depends on this flag.
        this.noninitialSetupActive = noninitialSetup;
        notifyChange();
    }

    private boolean hasSetupTask() {
        return this.setupTask != null;
    }

    /**
     * Ends the first-time setup once every read and notification enable has succeeded.
     */
    private void releaseSetup() {
        endSetupAttempt();
    }

    @Override
    public void performOperation(Operation op) {
        synchronized (this.operationLock) {
            this.pendingOperation = op;
        }
        synchronized (this.gattLock) {
            if (op instanceof ConnectOperation) {
                // connectGatt takes gattLock again through closeGatt. Java monitors are reentrant,
                // so holding the lock here does not block it.
                connectGatt();
            } else if (this.gatt == null) {
                Timber.d("GATT client unavailable; not attempting operation %s", op);
                completeOperation();
            } else if(op instanceof DiscoverOperation) {
                Timber.d("Discovering services for %s...", this);
                this.gatt.discoverServices();
            } else if(this.gattService == null) {
                Timber.d("GATT service unavailable; not attempting operation %s", op);
                completeOperation();
            } else if (op instanceof ReadCharacteristicOperation) {
                Characteristic ch = ((ReadCharacteristicOperation) op).getCharacteristic();
                UUID uuid = this.characteristicUuids.get(ch);
                // The result arrives in onCharacteristicRead, which completes this operation.
                this.gatt.readCharacteristic(this.gattService.getCharacteristic(uuid));
            } else if (op instanceof WriteCharacteristicOperation) {
                WriteCharacteristicOperation wco = (WriteCharacteristicOperation) op;
                Characteristic ch = wco.getCharacteristic();
                UUID uuid = this.characteristicUuids.get(ch);
                int value = wco.getValue();
                BluetoothGattCharacteristic gattCharacteristic = this.gattService.getCharacteristic(uuid);
                // The value is packed into the characteristic with ch.getLength() as the format at
                // offset 0, the same layout the read side uses.
                gattCharacteristic.setValue(value, ch.getLength(), 0);
                this.gatt.writeCharacteristic(gattCharacteristic);
            } else if (op instanceof EnableNotificationsOperation) {
                EnableNotificationsOperation eno = (EnableNotificationsOperation) op;
                Characteristic ch = eno.getCharacteristic();
                UUID uuid = this.characteristicUuids.get(ch);
                UUID descriptorUuid = eno.getDescriptorUuid();
                byte[] enableValue = eno.getEnableValue();
                BluetoothGattCharacteristic gattCharacteristic = this.gattService.getCharacteristic(uuid);
                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(descriptorUuid);
                descriptor.setValue(enableValue);
                // The outcome arrives in onDescriptorWrite, which removes the characteristic from
                // pendingNotifications.
                this.gatt.writeDescriptor(descriptor);
            } else {
                throw new UnsupportedOperationException("Dev error: unhandled operation type.");
            }
        }
    }

    /**
     * The task is stored before connecting, so every later teardown or disconnect sees a
     * first-time setup in progress.
     */
    void startSetup(SetupTask task) {
        Timber.d("Attempting to set up %s for the first time.", this);
        this.setupTask = task;
        resetInitialRetries();
        startConnecting();
    }

    @Override
    public void setVolume(Gain newVolume, Locality locality) {
        super.setVolume(newVolume, locality);
        if (!isMuted() && Locality.LOCAL.equals(locality)) {
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, Characteristic.GAIN, newVolume.getValue()), false);
        }
    }

    @Override
    public void setCrossoverFilter(CrossoverFilter f, Locality locality) {
        super.setCrossoverFilter(f, locality);
        if (Locality.LOCAL.equals(locality)) {
            // The index in the supported list is the value written. indexOf gives -1 for a filter
            // not in that list.
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, Characteristic.CROSSOVER_FILTER, getSupportedCrossoverFilters().indexOf(f)), false);
        }
    }

    @Override
    public void setEqualizer(EqBand band, BandValue v, Locality locality) {
        super.setEqualizer(band, v, locality);
        if (Locality.LOCAL.equals(locality)) {
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, toCharacteristic(band), v.getValue()), false);
        }
    }

    @Override
    public void setPlaybackMode(PlaybackMode newMode, Locality locality) {
        super.setPlaybackMode(newMode, locality);
        if (Locality.LOCAL.equals(locality)) {
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, Characteristic.PLAYBACK_MODE, getSupportedPlaybackModes().indexOf(newMode)), false);
        }
    }

    @Override
    public void setLocation(Location newLocation, Locality locality) {
        super.setLocation(newLocation, locality);
        if (Locality.LOCAL.equals(locality)) {
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, Characteristic.LOCATION, getSupportedLocations().indexOf(newLocation)), false);
        }
    }

    @Override
    public void setLed(boolean on) {
        Characteristic characteristic = Characteristic.LED;
        int value;
        if(on) {
            this.savedLed = this.pendingLed;
            value = getLedOnValue();
        } else {
            value = getSupportedLedStates().indexOf(this.savedLed != null ? this.savedLed : LedState.OFF);
        }
        this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, characteristic, value), false);
    }

    @Override
    public void setMuted(boolean muted, Locality locality) {
        super.setMuted(muted, locality);
        int value;
        if(muted) {
            value = -81;
        } else {
            value = getVolume().getValue();
        }
        if (Locality.LOCAL.equals(locality)) {
            this.operationQueue.requestOperation(new WriteCharacteristicOperation(this, Characteristic.GAIN, value), false);
        }
    }

    @Override
    public Progress getProgress() {
        // Any setup in flight, first-time or repeated, reports PROGRESSING whatever the link state
        // is.
        if(hasSetupTask() || this.noninitialSetupActive) {
            return Progress.PROGRESSING;
        }
        switch (this.state) {
            case NOT_STARTED:
                return Progress.NOT_STARTED;
            case CONNECTING:
                return Progress.PROGRESSING;
            case INITIALIZING:
                return Progress.PROGRESSING;
            case COMPLETE:
                return Progress.COMPLETE;
            case REGRESSING:
                return Progress.NOT_STARTED;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }

    /**
     * Does nothing if a re-setup is already running. It clears the aborted flag left by
     * disconnect() or abortConnecting() and cancels any close still pending from an earlier teardown.
     */
    void restartSetup() {
        if(this.noninitialSetupActive) {
            return;
        }
        this.aborted = false;
        Timber.d("Attempting to set up %s again.", this);
        setNoninitialSetup(true);
        scheduleSetupTimeout();
        resetAutomaticRetries();
        cancelCloseGattTimeout();
        startConnecting();
    }

    /**
     * Always ends any re-setup first. It tears down and sets aborted only while CONNECTING or
     * INITIALIZING. In the other states it leaves the link alone.
     */
    void abortConnecting() {
        Timber.d("Attempting to abort connecting to %s", this);
        abortNoninitialSetup();
        switch (this.state) {
            case NOT_STARTED:
                Timber.d("%s is already disconnected; no action required.", this);
                return;
            case CONNECTING:
                Timber.d("%s is currently connecting; canceling connection attempt.", this);
                this.aborted = true;
                teardown();
                return;
            case INITIALIZING:
                Timber.d("%s is currently initializing; tearing down connection.", this);
                this.aborted = true;
                teardown();
                return;
            case COMPLETE:
                Timber.d("%s is already connected; no action required.", this);
                return;
            case REGRESSING:
                Timber.d("%s is already disconnecting; no action required.", this);
                return;
            default:
                return;
        }
    }

    @Override
    public void disconnect() {
        this.aborted = true;
        setNoninitialSetup(false);
        teardown();
    }

    /**
     * The setup lifecycle of one GATT client. getProgress maps both NOT_STARTED and REGRESSING to
     * Progress.NOT_STARTED.
     */
    private enum SetupState {
        NOT_STARTED,
        CONNECTING,
        INITIALIZING,
        COMPLETE,
        REGRESSING;

        @Override
        public String toString() {
            // Used in log messages. For example, NOT_STARTED prints as "not started".
            return super.toString()
                    .replaceAll("_", " ")
                    .toLowerCase(Locale.ENGLISH);
        }
    }

    /**
     * Run exactly once when a first-time setup ends, either complete or with its retries
     * exhausted, and then cleared.
     */
    interface SetupTask {
        void execute();
    }
}
