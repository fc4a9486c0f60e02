// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** Progress that its task sets, with a history of its own for the rate. */
public class TaskProgressImpl implements TaskProgress {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final TaskProgressHistory history;
    private final long maxStep;
    private volatile long currentStep;

    /** Progress of maxStep steps whose rate is taken from the last historySize updates (at least minSamples). */
    public TaskProgressImpl(long maxStep, int historySize, int minSamples) {
        this.maxStep = maxStep;
        this.history = new SynchronizedTaskProgressHistory(new TaskProgressHistoryImpl(historySize, minSamples));
    }

    private TaskProgressImpl(TaskProgressImpl source) {
        maxStep = source.maxStep;
        currentStep = source.currentStep;
        history = source.history;
    }

    public void setCurrentStep(long step) {
        long old = currentStep;
        currentStep = step;
        history.updateHistory(step);
        pcs.firePropertyChange("currentStep", Long.valueOf(old), Long.valueOf(step));
    }

    @Override
    public long getCurrentStep() {
        return currentStep;
    }

    @Override
    public long getMaxStep() {
        return maxStep;
    }

    @Override
    public int getRoundPercent() {
        return maxStep <= 0 ? 0 : (int) Math.round(100.0 * currentStep / maxStep);
    }

    public boolean isRateAvailable() {
        return history.isRateAvailable();
    }

    /** Steps per nanosecond. */
    public double getRate() {
        return history.getRate();
    }

    @Override
    public TaskProgress snapshot() {
        return new TaskProgressImpl(this);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
