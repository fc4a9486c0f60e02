// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

/** A history that may be fed and read from several threads. */
public class SynchronizedTaskProgressHistory implements TaskProgressHistory {

    private final TaskProgressHistory history;

    public SynchronizedTaskProgressHistory(TaskProgressHistory history) {
        this.history = history;
    }

    @Override
    public synchronized void updateHistory(long step) {
        history.updateHistory(step);
    }

    @Override
    public synchronized void reset() {
        history.reset();
    }

    @Override
    public synchronized boolean isRateAvailable() {
        return history.isRateAvailable();
    }

    @Override
    public synchronized double getRate() {
        return history.getRate();
    }
}
