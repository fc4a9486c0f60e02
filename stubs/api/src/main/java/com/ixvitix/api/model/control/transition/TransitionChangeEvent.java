// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.transition;

import java.util.EventObject;

/** A transition changed; the flags tell what. */
public class TransitionChangeEvent extends EventObject {

    private final boolean stateChanged;
    private final boolean totalTimeChanged;
    private final boolean currentTimeChanged;

    public TransitionChangeEvent(Object source, boolean stateChanged, boolean totalTimeChanged,
            boolean currentTimeChanged) {
        super(source);
        this.stateChanged = stateChanged;
        this.totalTimeChanged = totalTimeChanged;
        this.currentTimeChanged = currentTimeChanged;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    /** Wait, fade or hold time changed. */
    public boolean isTotalTimeChanged() {
        return totalTimeChanged;
    }

    public boolean isCurrentTimeChanged() {
        return currentTimeChanged;
    }
}
