/*
 * Runs an encoding job through the inherited EncodingTaskPayload and adds two hooks. A failure is
 * posted to the message log with the job's source, target and codec. Each completion is reported
 * to an optional TaskPayloadBatch after the inherited onDone has run.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.encoding.EncodingJobData;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayloadBatch;
import com.ixvitix.api.video.CodecType;
import com.ixvitix.commander.core.message.MessageLogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encoding task payload class for the Ixvitix Commander application.
 */
public class CommanderEncodingTaskPayload extends EncodingTaskPayload {
    private static final Logger log = LoggerFactory.getLogger(CommanderEncodingTaskPayload.class);
    /**
     * May be null, in which case no batch is told of completion.
     */
    private final TaskPayloadBatch batch;
    
    public CommanderEncodingTaskPayload(TransferMedia transferMedia, ServerConnection server, MediaLibrary mediaLibrary, SerialAccessQueue serialAccessQueue, TaskPayloadBatch batch) {
        super(transferMedia, server, mediaLibrary, serialAccessQueue);
        this.batch = batch;
    }

    public CommanderEncodingTaskPayload(String sourceFile, double fps, boolean isSequence, String targetFile,
            CodecType targetCodecType, ServerConnection server, TaskPayloadBatch batch) {
        super(sourceFile, fps, isSequence, targetFile, targetCodecType, server);
        this.batch = batch;
    }
    
    @Override
    public void handleExecutionFailure(Exception e) {
        EncodingJobData job = getTargetJob();
        // Produces text such as "Source: [in.mov], Target: [out.mov], Codec: [X]: timeout", while
        // the user-facing message receives only the target file and the exception message.
        String technicalInfo = 
                "Source: [" + job.getSourceFile() + "], "
                + "Target: [" + job.getTargetFile() + "], "
                + "Codec: [" + job.getTargetCodecType() + "]: "
                + e.getMessage();
        
        // Notify the user of the failure.
        MessageLogUtils.postError(
                CommanderEncodingTaskPayload.class,
                "CommanderEncodingTaskPayload.executionFailure.msgTitle",
                MessageLogUtils.EMPTY_ARGUMENTS,
                "CommanderEncodingTaskPayload.executionFailure.msgText",
                new Object[]{job.getTargetFile(), e.getMessage()},
                technicalInfo,
                e);
    }

    @Override
    public void onDone(TaskOutcome outcome) {
        // The inherited onDone runs first, so the batch learns of the outcome only after the base
        // class has handled it.
        super.onDone(outcome);
        
        if (batch != null) {
            batch.reportCompletion(this, outcome);
        }
    }
}
