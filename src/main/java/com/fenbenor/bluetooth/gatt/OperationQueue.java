/*
 * Runs BLE operations one at a time while the rest wait in a deque. requestOperation adds an
 * operation, merging it with matching waiting ones, and starts it at once when nothing runs; the
 * dispatcher performs it and later reports back through onOperationCompleted, which starts the
 * next. removeOperations drops a speaker's waiting work and, if that speaker's operation is
 * running, moves on and remembers its id so its later completion report is ignored. All state is
 * guarded by one lock.
 */
package com.fenbenor.bluetooth.gatt;

import com.fenbenor.ble.operation.ConnectionListener;
import com.fenbenor.ble.operation.DisconnectListener;
import com.fenbenor.ble.operation.Operation;
import com.fenbenor.ble.operation.OperationListener;

import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import timber.log.Timber;

/**
 * Operation Queue that handles executing BLE operations
 */
final class OperationQueue implements ConnectionListener, DisconnectListener {

    private final Object lock = new Object();
    private final Deque<Operation> pending;
    /**
     * Ids of running operations abandoned by removeOperations; a later completion report for one
     * of them is consumed once instead of ending whatever runs by then.
     */
    private final Set<String> discardedIds;
    private final OperationListener dispatcher;

    /**
     * Null when idle; otherwise the operation handed to the dispatcher and awaiting its completion
     * report.
     */
    private Operation currentOperation;

    /**
     * @param dispatcher receives the operations that should be performed.
     */
    OperationQueue(OperationListener dispatcher) {
        pending = new LinkedList<>();
        discardedIds = new HashSet<>();
        this.dispatcher = dispatcher;
    }

    private void enqueue(Operation operation, boolean first) {
        switch (operation.getType()) {
            case CONNECT:
            case DISCOVER:
                // Connect and discover operations are always appended: never merged and never
                // placed in front.
                pending.add(operation);
                break;
            case READ:
                enqueueRead(operation, first);
                break;
            case WRITE:
                enqueueWrite(operation, first);
                break;
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }

    /**
     * A read matching any waiting operation is dropped, since the waiting one is kept; otherwise
     * it goes to the front when first is set, else to the back.
     */
    private void enqueueRead(Operation operation, boolean first) {
        boolean enqueue = true;
        for (Operation op : pending) {
            if (op.matches(operation)) {
                Timber.d("Discarding %s in favor of %s", operation, op);
                enqueue = false;
                break;
            }
        }
        if (enqueue) {
            if (first) {
                pending.push(operation);
            } else {
                pending.add(operation);
            }
        }
    }

    /**
     * Writes work the other way: every matching waiting operation is removed and the new write
     * kept, e.g. three queued matching writes leave only the newest.
     */
    private void enqueueWrite(Operation operation, boolean first) {
        Iterator<Operation> iter = pending.iterator();
        while (iter.hasNext()) {
            final Operation op = iter.next();
            if (op.matches(operation)) {
                Timber.d("Discarding %s in favor of %s", op, operation);
                iter.remove();
            }
        }
        if (first) {
            pending.push(operation);
        } else {
            pending.add(operation);
        }
    }

    @Override
    public void requestOperation(Operation operation, boolean first) {
        synchronized (lock) {
            Timber.d("Enqueuing %s", operation);
            enqueue(operation, first);
            Timber.d("Queue now contains %d items", pending.size());
            // Nothing is running, so the head starts now; with first set that is the new
            // operation, otherwise the oldest waiting one. The dispatcher is called with the lock
            // held, and because Java monitors are reentrant a synchronous completion report can
            // re-enter onOperationCompleted.
            if (currentOperation == null) {
                Timber.d("No operation in progress; starting the operation we just enqueued");
                currentOperation = pending.poll();
                Timber.d("Performing %s", currentOperation);
                dispatcher.performOperation(currentOperation);
                Timber.d("Queue is now empty");
            }
        }
    }

    @Override
    public void removeOperations(String address) {
        synchronized (lock) {
            // Drop all operations that belong to this speaker
            Timber.d("Asked to remove operations for speaker with id %s", address);
            final Iterator<Operation> iter = pending.iterator();
            while (iter.hasNext()) {
                final Operation operation = iter.next();
                if (address.equals(operation.getAddress())) {
                    Timber.d("Removing pending %s for speaker with id %s", operation, address);
                    iter.remove();
                }
            }
            Timber.d("Removed pending operations for speaker with id %s", address);
            // The running operation is completed before its id is recorded; recording first would
            // make onOperationCompleted treat the call as a stale report and leave the queue stuck
            // on it.
            if (currentOperation != null && address.equals(currentOperation.getAddress())) {
                Timber.d("Current %s is being performed by speaker with id %s", currentOperation,
                        address);
                String id = currentOperation.getId();
                onOperationCompleted(id);
                discardedIds.add(id);
                Timber.d("Removed operation with id %s for speaker with id %s", id, address);
            }
        }
    }

    @Override
    public void onOperationCompleted(String id) {
        synchronized (lock) {
            // A report for an abandoned operation is consumed once and leaves the current
            // operation alone.
            if (discardedIds.contains(id)) {
                Timber.d("Operation with id %s reported completed, but we already discarded it.", id);
                discardedIds.remove(id);
            } else {
                Timber.d("%s completed.", currentOperation);
                currentOperation = null;
                // An empty queue leaves currentOperation null, so the next request starts
                // immediately.
                if (pending.peek() != null) {
                    Timber.d("%d items remaining in queue", pending.size());
                    currentOperation = pending.poll();
                    Timber.d("Performing %s", currentOperation);
                    dispatcher.performOperation(currentOperation);
                } else {
                    Timber.d("Queue is now empty");
                }
            }
        }
    }

}
