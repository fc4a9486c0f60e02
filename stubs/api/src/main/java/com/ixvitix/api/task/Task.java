// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

/** A payload submitted to a task manager. */
public interface Task<T> {

    long getId();

    TaskPayload<T> getPayload();

    TaskState getState();

    /** The outcome once the task is done, else null. */
    TaskOutcome getOutcome();

    boolean isCancelled();

    /**
     * Cancels the task: a task that has not started ends at once, a running one is told (and
     * interrupted when mayInterrupt) and ends as canceled. False when it was done or canceled already.
     */
    boolean cancel(boolean mayInterrupt);
}
