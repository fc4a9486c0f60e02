// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

import java.beans.PropertyChangeListener;

/** Progress of a task in steps (e.g. bytes); fires "currentStep" with Long values. */
public interface TaskProgress {

    long getCurrentStep();

    /** The number of steps of the whole work; 0 when unknown. */
    long getMaxStep();

    /** The progress in whole percent (0 when the size is unknown). */
    int getRoundPercent();

    /** A copy that no longer changes. */
    TaskProgress snapshot();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
