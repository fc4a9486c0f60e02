// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

/** How a task ended. */
public enum TaskOutcome {
    SUCCEEDED,
    FAILED,
    CANCELED
}
