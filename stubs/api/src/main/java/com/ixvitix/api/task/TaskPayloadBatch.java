// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

/** Collects the outcomes of a group of payloads. */
public interface TaskPayloadBatch {

    /** Reports that a payload of the batch is done; payload is null when a child batch reports. */
    void reportCompletion(TaskPayload<?> payload, TaskOutcome outcome);
}
