// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.message.WireFormat;
import com.ixvitix.api.server.transfer.FtpTransferTaskPayload;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.manager.TaskExecutor;
import com.ixvitix.api.task.progress.TaskProgress;
import com.ixvitix.api.task.progress.TaskProgressImpl;
import com.ixvitix.api.video.CodecType;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has the server encode a file it holds ({@code ENCODE <src> <dst> <codec> [fps]}) and follows the job to its end;
 * progress is in percent. Cancelling stops the following, not the server's job. Made for an uploaded transfer
 * media, it encodes the intermediate file into the remote file, then removes the intermediate file unless the
 * original is kept; when done, on the serial queue, the media becomes a remote file media (or, failed or
 * cancelled, leaves its slots).
 */
public class EncodingTaskPayload implements TaskPayload<Void> {

    private static final Logger log = LoggerFactory.getLogger(EncodingTaskPayload.class);
    static final long REQUEST_TIMEOUT_MS = 10000;

    private final ServerConnection server;
    private final EncodingJobData targetJob;
    private final TaskProgressImpl progress = new TaskProgressImpl(100, 20, 3);
    private final TransferMedia media;
    private final MediaLibrary mediaLibrary;
    private final SerialAccessQueue serialAccessQueue;

    public EncodingTaskPayload(TransferMedia media, ServerConnection server, MediaLibrary mediaLibrary,
            SerialAccessQueue serialAccessQueue) {
        this.server = server;
        this.media = media;
        this.mediaLibrary = mediaLibrary;
        this.serialAccessQueue = serialAccessQueue;
        this.targetJob = new EncodingJobData(media.getIntermediateFile(), media.getRemoteFile(),
                media.getEncodingType().getTargetCodecType(), media.getFps(), media.isSequence());
    }

    public EncodingTaskPayload(String sourceFile, double fps, boolean isSequence, String targetFile,
            CodecType targetCodecType, ServerConnection server) {
        this.server = server;
        this.targetJob = new EncodingJobData(sourceFile, targetFile, targetCodecType, fps, isSequence);
        this.media = null;
        this.mediaLibrary = null;
        this.serialAccessQueue = null;
    }

    public EncodingJobData getTargetJob() {
        return targetJob;
    }

    /** The objects the job concerns (the media it encodes), first the main one. */
    public Object[] getAssociationObjects() {
        return media == null ? new Object[0] : new Object[] {media};
    }

    @Override
    public String getDescription() {
        return targetJob.getTargetFile();
    }

    @Override
    public TaskProgress getProgress() {
        return progress;
    }

    @Override
    public Class<? extends TaskExecutor> getExecutorClass() {
        return EncodingTaskExecutor.class;
    }

    @Override
    public Void execute(Task<Void> task) throws Exception {
        String args = WireFormat.encode(targetJob.getSourceFile()) + " " + WireFormat.encode(targetJob.getTargetFile())
                + " " + targetJob.getTargetCodecType().name() + (targetJob.getFps() > 0 ? " " + targetJob.getFps() : "");
        String id = server.request("ENCODE", args, REQUEST_TIMEOUT_MS).trim();
        EncodingJob job = server.getEncodingManager().register(id, targetJob);
        PropertyChangeListener l = e -> progress.setCurrentStep(job.getProgress());
        job.addPropertyChangeListener(l);
        try {
            progress.setCurrentStep(job.getProgress());
            if (job.waitFinished() == EncodingJob.State.FAILED) {
                throw new IOException("The server failed to encode " + targetJob);
            }
        } finally {
            job.removePropertyChangeListener(l);
        }
        if (media != null && !media.isSequence() && !media.isKeepOriginalFile()
                && !targetJob.getSourceFile().equals(targetJob.getTargetFile())) {
            FtpConnection ftp = server.getFtpConnectionSource().getOpenConnection();
            try {
                if (!ftp.delete(targetJob.getSourceFile())) {
                    log.warn("Could not remove the intermediate file {}", targetJob.getSourceFile());
                }
            } finally {
                ftp.close();
            }
        }
        return null;
    }

    @Override
    public void handleExecutionFailure(Exception e) {
        log.error("Encoding {} failed", targetJob, e);
    }

    @Override
    public void onDone(TaskOutcome outcome) {
        log.debug("Encoding {} ended: {}", targetJob, outcome);
        if (media != null) {
            serialAccessQueue.invokeLater(() -> {
                if (outcome == TaskOutcome.SUCCEEDED) {
                    mediaLibrary.replaceMedia(media, FtpTransferTaskPayload.toRemoteFileMedia(media));
                } else {
                    mediaLibrary.releaseMedia(media, true);
                }
            });
        }
    }

    @Override
    public boolean isAssociatedWith(Object object) {
        for (Object o : getAssociationObjects()) {
            if (o.equals(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "EncodingTaskPayload[" + targetJob + "]";
    }
}
