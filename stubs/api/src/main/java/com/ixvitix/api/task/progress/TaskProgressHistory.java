// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

/** Recent progress samples, from which the rate (steps per nanosecond) is estimated. */
public interface TaskProgressHistory {

    /** Records the current step at the present time. */
    void updateHistory(long step);

    void reset();

    boolean isRateAvailable();

    /** Steps per nanosecond over the kept samples. */
    double getRate();
}
