// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

/**
 * Where a task is: NEW (submitted, its dependencies have not finished), WAITING (queued on its
 * executor), RUNNING, DONE.
 */
public enum TaskState {
    NEW,
    WAITING,
    RUNNING,
    DONE
}
