// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.cue.transition;

import com.ixvitix.api.model.control.transition.TransitionChangeEvent;
import com.ixvitix.api.model.control.transition.TransitionChangeListener;
import com.ixvitix.api.model.control.transition.TransitionState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One run of a playback through an entry: its state and the elapsed and total times of the wait, fade and hold
 * stages (ms). Updated on the serial queue, where listeners are told what changed.
 */
public class PlaybackTransition {

    private final PlaybackTransitionKey key;
    private final List<TransitionChangeListener> listeners = new CopyOnWriteArrayList<>();
    private TransitionState state = TransitionState.IDLE;
    private final long[] elapsed = new long[3];
    private final long[] total = new long[3];

    public PlaybackTransition(PlaybackTransitionKey key) {
        this.key = key;
    }

    public PlaybackTransitionKey getKey() {
        return key;
    }

    public synchronized TransitionState getState() {
        return state;
    }

    public synchronized long getWaitTime() {
        return total[0];
    }

    public synchronized long getFadeTime() {
        return total[1];
    }

    public synchronized long getHoldTime() {
        return total[2];
    }

    /** Elapsed time across the three stages. */
    public synchronized long getCurrentTime() {
        return elapsed[0] + elapsed[1] + elapsed[2];
    }

    public synchronized double getWaitProgress() {
        return progress(0);
    }

    public synchronized double getFadeProgress() {
        return progress(1);
    }

    public synchronized double getHoldProgress() {
        return progress(2);
    }

    /** 0..1; a stage of length 0 counts as complete once a later stage (or the end) is reached. */
    private double progress(int stage) {
        if (total[stage] > 0) {
            return Math.min(1.0, (double) elapsed[stage] / total[stage]);
        }
        int reached = switch (state) {
            case WAIT -> 0;
            case FADE -> 1;
            case HOLD -> 2;
            case DONE -> 3;
            default -> -1;
        };
        return reached > stage ? 1.0 : 0.0;
    }

    /** Sets the state and times (elapsed and total per stage, ms) and tells the listeners what changed. */
    public void update(TransitionState newState, long[] newElapsed, long[] newTotal) {
        boolean stateChanged;
        boolean totalChanged;
        boolean currentChanged;
        synchronized (this) {
            stateChanged = state != newState;
            totalChanged = !Arrays.equals(total, newTotal);
            currentChanged = !Arrays.equals(elapsed, newElapsed);
            state = newState;
            System.arraycopy(newElapsed, 0, elapsed, 0, 3);
            System.arraycopy(newTotal, 0, total, 0, 3);
        }
        if (stateChanged || totalChanged || currentChanged) {
            TransitionChangeEvent ev = new TransitionChangeEvent(this, stateChanged, totalChanged, currentChanged);
            listeners.forEach(l -> l.transitionChanged(ev));
        }
    }

    public void addTransitionChangeListener(TransitionChangeListener listener) {
        listeners.add(listener);
    }

    public void removeTransitionChangeListener(TransitionChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized String toString() {
        return "PlaybackTransition[" + key + ", " + state + "]";
    }
}
