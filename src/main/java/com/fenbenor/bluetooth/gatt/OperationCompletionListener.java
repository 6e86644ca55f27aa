/*
 * Keeps the GattConnection for each stored speaker and routes BLE operations to them through one
 * shared OperationQueue, so operations for different speakers run one after another. A connection
 * requests an operation here; if its speaker is known the queue accepts it, and when the queue
 * picks it, performOperation hands it to the connection found by the operation's address.
 * Completion reports come back through onOperationCompleted and let the queue start the next one.
 * It also starts setup on newly added speakers, restarts setup when Bluetooth returns or a
 * reconnect is asked for, and rebuilds BluetoothSpeakers from saved JSON.
 */
package com.fenbenor.bluetooth.gatt;

import android.content.Context;

import com.fenbenor.speaker.api.ConfigurableSpeaker;
import com.fenbenor.speaker.api.GroupController;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.ble.base.AbstractSpeaker;
import com.fenbenor.ble.base.BaseSpeakerManager;
import com.fenbenor.ble.operation.ConnectionListener;
import com.fenbenor.ble.operation.DisconnectListener;
import com.fenbenor.ble.operation.Operation;
import com.fenbenor.ble.operation.OperationListener;
import com.fenbenor.bus.BusImpl;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * This implementation is responsible for queueing {@link Operation}s that are meant for separate
 * {@link BluetoothSpeaker}s down across multiple {@link GattConnection}s.
 */
public final class OperationCompletionListener extends BaseSpeakerManager<GattConnection, BluetoothSpeaker>
        implements OperationListener, ConnectionListener, DisconnectListener, SpeakerScanListener,
        SpeakerController {

    private final Context context;
    private final ConnectionChecker connectionChecker;
    /**
     * Passed unchanged to every GattConnection created here.
     */
    private final boolean clearCacheOnConnect;
    private final OperationQueue operationQueue;

    public OperationCompletionListener(Context context,
                                       GroupController storage,
                                       ConnectionChecker connectionChecker,
                                       boolean clearCacheOnConnect) {
        super(storage);
        // The queue dispatches back into performOperation here.
        operationQueue = new OperationQueue(this);
        // The application context avoids holding an Activity for the life of this manager.
        this.context = context.getApplicationContext();
        this.connectionChecker = connectionChecker;
        this.clearCacheOnConnect = clearCacheOnConnect;
    }

    @Override
    protected GattConnection createSpeaker(SpeakerInfo speakerInfo) {
        return createGattConnection(speakerInfo);
    }

    protected GattConnection createGattConnection(SpeakerInfo speakerInfo) {
        // Casts the info, so any SpeakerInfo that is not a BluetoothSpeaker fails with
        // ClassCastException.
        return new GattConnection(context, (BluetoothSpeaker) speakerInfo, this, this,
                BusImpl.getInstance(), connectionChecker, clearCacheOnConnect);
    }

    @Override
    public void onBluetoothEnabled() {
        // Restarts setup on the connection of every known speaker once Bluetooth is back on.
        for (Speaker speaker : getSpeakers()) {
            GattConnection gattConnection = findSpeaker(speaker.getId());
            gattConnection.restartSetup();
        }

    }

    @Override
    public void performOperation(Operation operation) {
        // Called by the queue; the operation's address is looked up as a speaker id.
        OperationListener operationListener = findSpeaker(operation.getAddress());
        if (operationListener != null) {
            Timber.d("Dispatching operation %s to %s.", operation, operationListener);
            operationListener.performOperation(operation);
        } else {
            Timber.d("Speaker with id %s not found; not performing %s.", operation.getAddress(),
                    operation);
            // The speaker is gone, so the operation is reported completed at once; otherwise the
            // queue would keep it as current and start nothing else.
            operationQueue.onOperationCompleted(operation.getId());
        }
    }

    @Override
    public void requestOperation(Operation operation, boolean first) {
        OperationListener operationListener = findSpeaker(operation.getAddress());
        if (operationListener != null) {
            Timber.d("Requesting %s for %s", operation, operationListener);
            // Only operations for known speakers enter the queue; others are logged and dropped.
            operationQueue.requestOperation(operation, first);
        } else {
            Timber.w("%s: speaker with id %s not found; not requesting operation.", operation,
                    operation.getAddress());
        }
    }

    @Override
    public void removeOperations(final String deviceAddress) {
        // Drops the speaker's waiting operations and frees the queue if that speaker's operation
        // is running.
        operationQueue.removeOperations(deviceAddress);
    }

    @Override
    protected void onSpeakersAdded(List<GattConnection> speakers, final SpeakerController.Callback callback) {
        // Ids of added speakers whose setup hasn't finished; each setup task removes its own id,
        // under this object's lock because the list is shared by all tasks.
        final List<String> speakerIds = new ArrayList<>();
        for (ConfigurableSpeaker configurableSpeaker : speakers) {
            speakerIds.add(configurableSpeaker.getId());
        }

        // Notify the callback once every added speaker has finished its setup
        for (final GattConnection connection : speakers) {
            connection.startSetup(new GattConnection.SetupTask() {
                @Override
                public void execute() {
                    synchronized (OperationCompletionListener.this) {
                        speakerIds.remove(connection.getId());
                        // The callback runs once, when the last id is removed, e.g. after the
                        // third of three setups; a null callback is allowed, and an empty speaker
                        // list never calls it.
                        if (speakerIds.isEmpty() && callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null for unparsable or invalid JSON rather than throwing.
     */
    protected BluetoothSpeaker deserializeSpeaker(String serializedSpeaker) {
        return BluetoothSpeaker.deserialize(serializedSpeaker);
    }

    @Override
    protected BluetoothSpeaker loadSpeaker(String serializedSpeaker) {
        return deserializeSpeaker(serializedSpeaker);
    }

    /**
     * Nothing is done when Bluetooth goes off; setup resumes through onBluetoothEnabled.
     */
    @Override
    public void onBluetoothDisabled() {
    }

    @Override
    public void onOperationCompleted(String id) {
        // Connections report completion here, which lets the queue start the next operation.
        operationQueue.onOperationCompleted(id);
    }

    @Override
    public void connectSpeaker(String address) {
        GattConnection gattConnection = findSpeaker(address);
        // Unknown addresses are ignored, as in abortConnecting.
        if (gattConnection != null) {
            gattConnection.restartSetup();
        }
    }

    @Override
    public void abortConnecting(String address) {
        GattConnection gattConnection = findSpeaker(address);
        if (gattConnection != null) {
            gattConnection.abortConnecting();
        }
    }

}
