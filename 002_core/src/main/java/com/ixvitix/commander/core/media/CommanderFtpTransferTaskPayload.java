/*
 * Runs an FTP transfer through the inherited FtpTransferTaskPayload. Like the encoding payload, it
 * posts failures to the message log and reports each completion to an optional batch once the
 * inherited onDone has finished.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.transfer.FtpTransferTaskPayload;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayloadBatch;
import com.ixvitix.commander.core.message.MessageLogUtils;

/**
 * FTP transfer task payload class for the Ixvitix Commander application.
 */
public class CommanderFtpTransferTaskPayload extends FtpTransferTaskPayload {
    /**
     * Null means no batch tracks this payload.
     */
    private final TaskPayloadBatch batch;
    
    public CommanderFtpTransferTaskPayload(TransferMedia transferMedia, MediaLibraryAddress mediaLibraryAddress, ServerConnection server, MediaLibrary mediaLibrary, SerialAccessQueue serialAccessQueue, TaskPayloadBatch batch, boolean isVerbose) {
        super(transferMedia, mediaLibraryAddress, server, mediaLibrary, serialAccessQueue, isVerbose);
        this.batch = batch;
    }
    
    @Override
    public void handleExecutionFailure(Exception e) {
        TransferMedia transferMedia = getTransferMedia();
        // Lists the local, remote and intermediate files and the encoding type, then the exception
        // message; the user-facing text gets only the local file and that message.
        String technicalInfo = 
                "Source: [" + transferMedia.getLocalFile() + "], "
                + "Destination: [" + transferMedia.getRemoteFile() + "], "
                + "Intermediate: [" + transferMedia.getIntermediateFile() + "], "
                + "Encoding: [" + transferMedia.getEncodingType() + "]: "
                + e.getMessage();
        
        // Notify the user of the failure.
        MessageLogUtils.postError(
                CommanderFtpTransferTaskPayload.class,
                "CommanderFtpTransferTaskPayload.executionFailure.msgTitle",
                MessageLogUtils.EMPTY_ARGUMENTS,
                "CommanderFtpTransferTaskPayload.executionFailure.msgText",
                new Object[]{transferMedia.getLocalFile(), e.getMessage()},
                technicalInfo,
                e);
    }

    @Override
    public void onDone(TaskOutcome outcome) {
        // super.onDone runs before the batch report, so if it throws, the batch never hears of
        // this completion.
        super.onDone(outcome);
        if (batch != null) {
            batch.reportCompletion(this, outcome);
        }
    }
}
