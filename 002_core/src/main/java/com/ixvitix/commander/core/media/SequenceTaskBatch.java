package com.ixvitix.commander.core.media;

import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayloadBatch;
import com.ixvitix.api.task.impl.AbstractCountingTaskPayloadBatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The silent upload tasks of one image sequence's frames: they count as one item of the import's
 * upload batch, which reports the sequence's worst outcome to the user.
 */
public class SequenceTaskBatch extends AbstractCountingTaskPayloadBatch {

    private static final Logger log = LoggerFactory.getLogger(SequenceTaskBatch.class);

    public SequenceTaskBatch(TaskPayloadBatch parentBatch) {
        // This whole batch counts as one item of the parent batch.
        super(parentBatch);
    }

    @Override
    protected void onFinish() {
        // Logged at debug level only; the counts are per frame, not per sequence.
        log.debug("Sequence upload done: {} frames, {} failed, {} canceled", getAddedCount(),
                getResultCount(TaskOutcome.FAILED), getResultCount(TaskOutcome.CANCELED));
    }
}
