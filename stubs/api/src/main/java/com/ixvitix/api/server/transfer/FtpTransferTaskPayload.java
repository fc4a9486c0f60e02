// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.transfer;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.RemoteFileMedia;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.model.media.event.SequenceTransferredEvent;
import com.ixvitix.api.model.media.impl.AbstractMedia;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.manager.TaskExecutor;
import com.ixvitix.api.task.progress.TaskProgress;
import com.ixvitix.api.task.progress.TaskProgressImpl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads the local file of a transfer media over FTP: to its intermediate file when it is encoded afterwards,
 * else to its remote file. Progress is in bytes. When done, on the serial queue, the media library learns the
 * outcome: an upload that needs no encoding turns the transfer media into a remote file media, one that does
 * moves it to the encoding phase; a failed or cancelled upload empties its slots. A frame of a sequence is
 * released once sent; the last one (which knows the sequence media) finishes the sequence the same way,
 * announces it transferred and ends the library's bulk change that the import of the sequence started.
 * Progress is reported at each whole percent.
 */
public class FtpTransferTaskPayload implements TaskPayload<Void> {

    private static final Logger log = LoggerFactory.getLogger(FtpTransferTaskPayload.class);

    private final TransferMedia transferMedia;
    private final MediaLibraryAddress mediaLibraryAddress;
    private final ServerConnection server;
    private final MediaLibrary mediaLibrary;
    private final SerialAccessQueue serialAccessQueue;
    private final boolean verbose;
    private final TaskProgressImpl progress;

    public FtpTransferTaskPayload(TransferMedia transferMedia, MediaLibraryAddress mediaLibraryAddress,
            ServerConnection server, MediaLibrary mediaLibrary, SerialAccessQueue serialAccessQueue, boolean verbose) {
        this.transferMedia = transferMedia;
        this.mediaLibraryAddress = mediaLibraryAddress;
        this.server = server;
        this.mediaLibrary = mediaLibrary;
        this.serialAccessQueue = serialAccessQueue;
        this.verbose = verbose;
        this.progress = new TaskProgressImpl(new File(transferMedia.getLocalFile()).length(), 20, 3);
    }

    public TransferMedia getTransferMedia() {
        return transferMedia;
    }

    public MediaLibraryAddress getMediaLibraryAddress() {
        return mediaLibraryAddress;
    }

    /** The server file the upload writes. */
    public String getTargetFile() {
        String intermediate = transferMedia.getIntermediateFile();
        return intermediate != null && !transferMedia.isInSequence() ? intermediate : transferMedia.getRemoteFile();
    }

    @Override
    public String getDescription() {
        return transferMedia.getLocalFile();
    }

    @Override
    public TaskProgress getProgress() {
        return progress;
    }

    @Override
    public Class<? extends TaskExecutor> getExecutorClass() {
        return FtpTransferExecutor.class;
    }

    @Override
    public Void execute(Task<Void> task) throws Exception {
        if (verbose) {
            log.info("Uploading {} to {}", transferMedia.getLocalFile(), getTargetFile());
        }
        TransferMonitor monitor = new TransferMonitor() {
            @Override
            public boolean isCancelled() {
                return task.isCancelled();
            }

            @Override
            public void setTotalBytes(long bytes) {
                // the size is the local file's, known from the start
            }

            @Override
            public void setTransferredBytes(long bytes) {
                long max = progress.getMaxStep();
                if (max <= 0 || Math.round(100.0 * bytes / max) != progress.getRoundPercent()) {
                    progress.setCurrentStep(bytes); // at each whole percent, as the Commander shows it
                }
            }
        };
        FtpConnection ftp = server.getFtpConnectionSource().getOpenConnection();
        try {
            ftp.upload(new File(transferMedia.getLocalFile()), getTargetFile(), monitor);
        } finally {
            ftp.close();
        }
        return null;
    }

    @Override
    public void handleExecutionFailure(Exception e) {
        log.error("Upload of {} to {} failed", transferMedia.getLocalFile(), getTargetFile(), e);
    }

    @Override
    public void onDone(TaskOutcome outcome) {
        serialAccessQueue.invokeLater(() -> {
            TransferMedia whole = transferMedia.isInSequence() ? transferMedia.getSequenceMedia() : transferMedia;
            if (transferMedia.isInSequence()) {
                mediaLibrary.releaseMedia(transferMedia, false);
            }
            if (whole == null) {
                return;
            }
            if (outcome != TaskOutcome.SUCCEEDED) {
                mediaLibrary.releaseMedia(whole, true);
            } else if (whole.getEncodingType() != null && whole.getEncodingType().isEncodingNeeded()) {
                mediaLibrary.setTransferPhase(whole, TransferMedia.Phase.ENCODING);
            } else {
                mediaLibrary.replaceMedia(whole, toRemoteFileMedia(whole));
            }
            if (outcome == TaskOutcome.SUCCEEDED && whole.getSequence() != null) {
                mediaLibrary.getEventBroker().fireSequenceTransferred(
                        new SequenceTransferredEvent(mediaLibrary, whole.getSequence().getNameRaw()));
            }
            if (transferMedia.isInSequence()) {
                mediaLibrary.getEventBroker().finishBulkChange(false); // the one the importer started for the sequence
            }
        });
    }

    @Override
    public boolean isAssociatedWith(Object object) {
        return object != null && (object == transferMedia || object == transferMedia.getSequenceMedia());
    }

    /** The media of the finished server file: the transfer media's properties without its local file. */
    public static RemoteFileMedia toRemoteFileMedia(TransferMedia media) {
        DefaultRemoteFileMedia remote = new DefaultRemoteFileMedia(media.getRemoteFile());
        ((AbstractMedia) media).getProperties().forEach((k, v) -> {
            if (remote.getProperties().containsKey(k) && !k.equals("localFile")) {
                remote.setProperty(k, v);
            }
        });
        return remote;
    }

    @Override
    public String toString() {
        return "FtpTransferTaskPayload[" + transferMedia.getLocalFile() + " -> " + getTargetFile() + "]";
    }
}
