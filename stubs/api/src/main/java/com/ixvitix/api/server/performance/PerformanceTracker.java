// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The history of the server's counters: the last {@link #HISTORY_SIZE} samples of each. A refresh samples the
 * enabled counters (all, at first) and tells the listeners which ones got a sample.
 */
public class PerformanceTracker {

    public static final int HISTORY_SIZE = 600;

    private final PerformanceMonitor monitor;
    private final List<PerformanceCounterInfo> counters;
    private final List<ArrayDeque<PerformanceCounterSample>> samples = new ArrayList<>();
    private final boolean[] enabled;
    private final List<PerformanceTrackerListener> listeners = new CopyOnWriteArrayList<>();
    private boolean refreshing;

    /** Reads the server's counter list. */
    public PerformanceTracker(PerformanceMonitor monitor) throws InterruptedException {
        this.monitor = monitor;
        this.counters = List.copyOf(monitor.getCounters());
        this.enabled = new boolean[counters.size()];
        for (int i = 0; i < counters.size(); i++) {
            samples.add(new ArrayDeque<>());
            enabled[i] = true;
        }
    }

    public int getCounterCount() {
        return counters.size();
    }

    /** The index of the counter with the id, or -1. */
    public int getCounterIndex(Long id) {
        for (int i = 0; i < counters.size(); i++) {
            if (counters.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public PerformanceCounterInfo getCounterInfo(int index) {
        return counters.get(index);
    }

    public synchronized void setCounterEnabled(int index, boolean on) {
        enabled[index] = on;
    }

    public synchronized int getCounterSampleCount(int index) {
        return samples.get(index).size();
    }

    /** The item-th kept sample of the counter, oldest first. */
    public synchronized PerformanceCounterSample getCounterSample(int index, int item) {
        Iterator<PerformanceCounterSample> it = samples.get(index).iterator();
        for (int i = 0; i < item; i++) {
            it.next();
        }
        return it.next();
    }

    /** The newest sample of the counter, or null when it has none. */
    public synchronized PerformanceCounterSample getLastCounterSample(int index) {
        return samples.get(index).peekLast();
    }

    /** The time of the newest sample of the enabled counters; -1 when they have none. */
    public synchronized long getLastTimestampInEnabled() {
        long last = -1;
        for (int i = 0; i < enabled.length; i++) {
            PerformanceCounterSample s = samples.get(i).peekLast();
            if (enabled[i] && s != null) {
                last = Math.max(last, s.getTimestamp());
            }
        }
        return last;
    }

    /**
     * Samples the enabled counters, unless a refresh is running: then waits for that one to end instead. True
     * when this call refreshed.
     */
    public boolean refreshIfNotRefreshing() throws InterruptedException {
        List<Long> ids = new ArrayList<>();
        synchronized (this) {
            if (refreshing) {
                while (refreshing) {
                    wait();
                }
                return false;
            }
            refreshing = true;
            for (int i = 0; i < enabled.length; i++) {
                if (enabled[i]) {
                    ids.add(counters.get(i).getId());
                }
            }
        }
        Set<Integer> changed = new LinkedHashSet<>();
        try {
            Map<Long, PerformanceCounterSample> fresh = monitor.sample(ids);
            synchronized (this) {
                fresh.forEach((id, s) -> {
                    int i = getCounterIndex(id);
                    if (i >= 0) {
                        ArrayDeque<PerformanceCounterSample> q = samples.get(i);
                        q.addLast(s);
                        if (q.size() > HISTORY_SIZE) {
                            q.removeFirst();
                        }
                        changed.add(i);
                    }
                });
            }
        } finally {
            synchronized (this) {
                refreshing = false;
                notifyAll();
            }
        }
        if (!changed.isEmpty()) {
            PerformanceTrackerEvent ev = new PerformanceTrackerEvent(this, changed);
            listeners.forEach(l -> l.samplesAdded(ev));
        }
        return true;
    }

    public void addPerformanceTrackerListener(PerformanceTrackerListener listener) {
        listeners.add(listener);
    }

    public void removePerformanceTrackerListener(PerformanceTrackerListener listener) {
        listeners.remove(listener);
    }
}
