// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A job the server is encoding. Fires "progress" (Integer percent) and "state" changes. A remote job is one
 * another client started; its data holds no paths.
 */
public class EncodingJob {

    public enum State {
        RUNNING,
        DONE,
        FAILED
    }

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final String id;
    private volatile EncodingJobData targetJob;
    private volatile boolean remote;
    private volatile int progress;
    private State state = State.RUNNING;

    EncodingJob(String id, EncodingJobData targetJob, boolean remote) {
        this.id = id;
        this.targetJob = targetJob;
        this.remote = remote;
    }

    public String getId() {
        return id;
    }

    public EncodingJobData getTargetJob() {
        return targetJob;
    }

    public boolean isRemoteJob() {
        return remote;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public synchronized State getState() {
        return state;
    }

    /** Makes a job first seen through its progress this client's own. */
    void claim(EncodingJobData data) {
        targetJob = data;
        remote = false;
    }

    void update(double fraction, State newState) {
        int old = progress;
        progress = (int) Math.round(Math.max(0, Math.min(1, fraction)) * 100);
        pcs.firePropertyChange("progress", old, progress);
        State before;
        synchronized (this) {
            before = state;
            state = newState;
            notifyAll();
        }
        pcs.firePropertyChange("state", before, newState);
    }

    /** Waits until the job is done or failed; returns its final state. */
    public synchronized State waitFinished() throws InterruptedException {
        while (state == State.RUNNING) {
            wait();
        }
        return state;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return "EncodingJob[" + id + (remote ? " remote" : " " + targetJob) + " " + progress + "% " + getState() + "]";
    }
}
