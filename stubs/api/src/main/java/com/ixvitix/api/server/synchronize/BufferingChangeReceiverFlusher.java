// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

import com.ixvitix.api.server.synchronize.BufferingChangeReceiver.Change;

import java.util.List;

/**
 * A thread that moves the receiver's batches onto the serial queue: at each {@code BATCH_END}, or after
 * {@link #FLUSH_INTERVAL_MS} for changes that no batch end closed. The echoes of this client's own changes (origin =
 * its client id) are dropped: the model already holds them.
 */
public class BufferingChangeReceiverFlusher {

    static final long FLUSH_INTERVAL_MS = 100;

    private final BufferingChangeReceiver receiver;
    private final String clientId;
    private Thread thread;

    public BufferingChangeReceiverFlusher(BufferingChangeReceiver receiver, String clientId) {
        this.receiver = receiver;
        this.clientId = clientId;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::run, "BufferingChangeReceiverFlusher[" + clientId + "]");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            t = thread;
            thread = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                List<Change> changes = receiver.take(FLUSH_INTERVAL_MS);
                changes.removeIf(c -> c.origin().equals(clientId));
                if (!changes.isEmpty()) {
                    receiver.applyLater(changes);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
