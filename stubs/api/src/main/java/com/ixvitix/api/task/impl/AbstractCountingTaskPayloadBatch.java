// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.impl;

import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.TaskPayloadBatch;
import java.util.EnumMap;
import java.util.Map;

/**
 * A batch that counts outcomes and calls {@link #onFinish()} once every added payload has reported
 * (or at {@link #addComplete()} when nothing is left to report). A batch made with a parent counts
 * as one item of the parent and reports its worst outcome (failed, canceled, succeeded) to it.
 */
public abstract class AbstractCountingTaskPayloadBatch implements TaskPayloadBatch {

    private final TaskPayloadBatch parent;
    private final Map<TaskOutcome, Integer> results = new EnumMap<>(TaskOutcome.class);
    private int added;
    private int reported;
    private boolean finished;

    protected AbstractCountingTaskPayloadBatch(TaskPayloadBatch parent) {
        this.parent = parent;
        if (parent instanceof AbstractCountingTaskPayloadBatch) {
            ((AbstractCountingTaskPayloadBatch) parent).addItem();
        }
    }

    /** Called once when all items have reported. */
    protected abstract void onFinish();

    public void addPayload(TaskPayload<?> payload) {
        addItem();
    }

    private synchronized void addItem() {
        if (finished) {
            throw new IllegalStateException("Batch already finished");
        }
        added++;
    }

    /** No more payloads will be added; finishes the batch when all have reported already. */
    public void addComplete() {
        finishIfDone(true);
    }

    public synchronized int getAddedCount() {
        return added;
    }

    public synchronized int getResultCount(TaskOutcome outcome) {
        return results.getOrDefault(outcome, 0);
    }

    public boolean hadOutcome(TaskOutcome outcome) {
        return getResultCount(outcome) > 0;
    }

    @Override
    public void reportCompletion(TaskPayload<?> payload, TaskOutcome outcome) {
        synchronized (this) {
            results.merge(outcome, 1, Integer::sum);
            reported++;
        }
        finishIfDone(false);
    }

    private void finishIfDone(boolean complete) {
        synchronized (this) {
            if (finished || reported < added || (added == 0 && !complete)) {
                return;
            }
            finished = true;
        }
        onFinish();
        if (parent != null) {
            parent.reportCompletion(null, hadOutcome(TaskOutcome.FAILED) ? TaskOutcome.FAILED
                    : hadOutcome(TaskOutcome.CANCELED) ? TaskOutcome.CANCELED : TaskOutcome.SUCCEEDED);
        }
    }
}
