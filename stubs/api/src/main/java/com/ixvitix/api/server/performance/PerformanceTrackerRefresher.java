// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Refreshes a tracker on a thread of its own every delay (1 s unless set). */
public class PerformanceTrackerRefresher {

    private static final Logger log = LoggerFactory.getLogger(PerformanceTrackerRefresher.class);

    private final PerformanceTracker tracker;
    private final String name;
    private long delayMs = 1000;
    private long nextRefresh;
    private Thread thread;

    public PerformanceTrackerRefresher(PerformanceTracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public synchronized void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
        restartWait();
    }

    /** The next refresh comes a full delay from now. */
    public synchronized void restartWait() {
        nextRefresh = System.currentTimeMillis() + delayMs;
        notifyAll();
    }

    /** Starts refreshing; does nothing when already started. */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        nextRefresh = System.currentTimeMillis();
        Thread t = new Thread(() -> run(Thread.currentThread()), name);
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
            notifyAll();
        }
    }

    private void run(Thread self) {
        try {
            while (true) {
                synchronized (this) {
                    for (long left; thread == self && (left = nextRefresh - System.currentTimeMillis()) > 0; ) {
                        wait(left);
                    }
                    if (thread != self) {
                        return;
                    }
                    nextRefresh = System.currentTimeMillis() + delayMs;
                }
                try {
                    tracker.refreshIfNotRefreshing();
                } catch (RuntimeException e) {
                    log.warn("{}: refresh failed: {}", name, e.getMessage());
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
