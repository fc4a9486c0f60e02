/*
 * Feeds frame outcomes into a sequence batch that counts as a single payload of an import batch.
 * The import batch must finish once, only after every frame reports, and record the worst frame
 * outcome.
 */
package com.ixvitix.commander.core.media;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.impl.AbstractCountingTaskPayloadBatch;

import org.junit.jupiter.api.Test;

/** The frames of a sequence count as one upload of the import, with the sequence's worst outcome. */
class SequenceTaskBatchTest {

    /**
     * Counts onFinish calls so the test can see when the import batch is complete.
     */
    private static final class ImportBatch extends AbstractCountingTaskPayloadBatch {
        private int finished;

        ImportBatch() {
            super(null);
        }

        @Override
        protected void onFinish() {
            finished++;
        }
    }

    @Test
    void failedFrameMakesTheSequenceOneFailedItem() {
        ImportBatch upload = new ImportBatch();
        SequenceTaskBatch sequence = new SequenceTaskBatch(upload);
        // Two frames are added, then addComplete closes the sequence to further frames.
        sequence.addPayload(null);
        sequence.addPayload(null);
        sequence.addComplete();
        // The import batch is closed after the sequence has registered itself, so its added count
        // is one.
        upload.addComplete();

        sequence.reportCompletion(null, TaskOutcome.SUCCEEDED);
        // With one of two frames reported, the import batch has not finished.
        assertEquals(0, upload.finished);
        sequence.reportCompletion(null, TaskOutcome.FAILED);
        // The second frame failed, so the sequence finishes the import batch once with a single
        // failed item.
        assertEquals(1, upload.finished);
        assertEquals(1, upload.getAddedCount());
        assertEquals(1, upload.getResultCount(TaskOutcome.FAILED));
    }
}
