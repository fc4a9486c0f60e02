// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file.event;

/** Flushes a broker on a thread of its own, every {@link #FLUSH_INTERVAL_MS}, so bursts of changes come as one. */
public class FileChangeEventBrokerFlusher {

    public static final long FLUSH_INTERVAL_MS = 200;

    private final FileChangeEventBroker broker;
    private final String name;
    private Thread thread;

    public FileChangeEventBrokerFlusher(FileChangeEventBroker broker, String clientId) {
        this.broker = broker;
        this.name = "FileChangeEventBrokerFlusher[" + clientId + "]";
    }

    public synchronized void start() {
        if (thread != null) {
            throw new IllegalStateException(name + " already started");
        }
        thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(FLUSH_INTERVAL_MS);
                    broker.flush();
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the thread; changes still queued are dropped with the broker. */
    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
