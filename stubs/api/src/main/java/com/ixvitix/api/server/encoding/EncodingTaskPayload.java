// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.WireFormat;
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
 * progress is in percent. Cancelling stops the following, not the server's job.
 */
public class EncodingTaskPayload implements TaskPayload<Void> {

    private static final Logger log = LoggerFactory.getLogger(EncodingTaskPayload.class);
    static final long REQUEST_TIMEOUT_MS = 10000;

    private final ServerConnection server;
    private final EncodingJobData targetJob;
    private final TaskProgressImpl progress = new TaskProgressImpl(100, 20, 3);

    public EncodingTaskPayload(String sourceFile, double fps, boolean isSequence, String targetFile,
            CodecType targetCodecType, ServerConnection server) {
        this.server = server;
        this.targetJob = new EncodingJobData(sourceFile, targetFile, targetCodecType, fps, isSequence);
    }

    public EncodingJobData getTargetJob() {
        return targetJob;
    }

    /** The objects the job concerns (the media it encodes), first the main one. */
    public Object[] getAssociationObjects() {
        return new Object[0];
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
        return null;
    }

    @Override
    public void handleExecutionFailure(Exception e) {
        log.error("Encoding {} failed", targetJob, e);
    }

    @Override
    public void onDone(TaskOutcome outcome) {
        log.debug("Encoding {} ended: {}", targetJob, outcome);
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
