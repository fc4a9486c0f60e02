/*
 * Represents one media slot as a NetBeans node: its display name with transfer or encoding
 * progress, its icon combined with a thumbnail, a property sheet built from the slot's media, and
 * the editing cookies that write changes back through the slot. The constructor registers weak
 * listeners on the slot's event broker and the thumbnail service. When the task system is
 * requested and the project is a connection project, it also takes the task and encoding managers
 * from the connection. It then catches up on existing tasks before listening for new ones. Task
 * events set the transfer and encoding flags and progress counters that getDisplayName, getIcon
 * and cancelTask read.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.ImageSequence;
import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.DefaultPlayMode;
import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.RemoteFileMedia;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.model.media.event.MediaSlotEventBroker;
import com.ixvitix.api.model.media.event.MediaSlotListener;
import com.ixvitix.api.model.media.impl.NameAndProgress;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.encoding.EncodingEvent;
import com.ixvitix.api.server.encoding.EncodingJob;
import com.ixvitix.api.server.encoding.EncodingListener;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.TaskState;
import com.ixvitix.api.task.manager.BulkTaskUpdater;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.api.task.progress.TaskProgress;
import com.ixvitix.api.util.CodePointUtils;
import com.ixvitix.api.video.CodecType;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.property.ActionProperty;
import com.ixvitix.commander.common.property.ImagePair;
import com.ixvitix.commander.core.action.rename.DefaultNameCookie;
import com.ixvitix.commander.core.action.rename.RenameAllCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.action.rename.RestorableNameCookie;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.node.NodeUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.thumbnail.ThumbnailPanelSourceCookie;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Node for a single slot found in its lookup; the cookie interfaces let actions and dialogs
 * rename, edit and cancel work on the slot's media without knowing the node type.
 */
public class BaseMediaSlotNode extends AbstractNode implements CancelTaskCookie,
    SetSequenceFpsCookie, RenameCookie, RestorableNameCookie, RenameAllCookie, SetSequenceAudioFileCookie,
    DefaultNameCookie, ThumbnailPanelSourceCookie, EditWebMediaCookie, EditStreamMediaCookie, EditTextMediaCookie,
    EditHtmlMediaCookie, EditMediaCookie, EditSpxMediaCookie {

    /**
     * Only tasks still in one of these states are cancelled by cancelTask for a sequence, so a
     * file transfer that has already started is left to run.
     */
    private static final EnumSet<TaskState> PENDING_TASK_STATES = EnumSet.of(TaskState.NEW, TaskState.WAITING);

    private static final Logger log = LoggerFactory.getLogger(BaseMediaSlotNode.class);

    /**
     * Property and set names exposed to views; the sheet built in createSheet and the events fired
     * by the slot listener use these names, so a rename must be made in both places.
     */
    public static final String PROPERTY_COLLECTION = "collection";

    public static final String PROPERTY_SLOT = "slot";

    /**
     * Hidden companion of "size"; the slot listener fires it whenever "size" changes so a view
     * showing the approximate value refreshes too.
     */
    public static final String PROPERTY_APPROXIMATE_SIZE = "approximateSize";

    public static final String PROPERTY_LOOP_MEDIA = "loopMedia";

    public static final String PROPERTY_TASK_PROGRESS = "taskProgress";

    /**
     * Both listeners are registered only through WeakListeners wrappers, which hold them weakly,
     * so these strong fields are what keep them alive for as long as the node lives.
     */
    private final MediaSlotListener slotListener;
    private final ThumbnailListener thumbnailListener;

    /**
     * Small sheet thumbnail size; an arrival of this size or LARGE is what lets the thumbnail
     * listener refresh the sheet's "thumbnail" property.
     */
    private static final ThumbnailSize PROPERTY_SHEET_THUMBNAIL_SIZE = ThumbnailSize.SIZE32;

    /**
     * Set when a thumbnail was asked for but not yet available; volatile because the thumbnail
     * listener and the node's getters may run on different threads.
     */
    private volatile boolean expectThumbnailAvailable = false;
    private volatile boolean expectSheetThumbnail = false;

    protected final ThumbnailService thumbnailService;

    /**
     * These three listeners and transferProgressListener stay null unless the task system is
     * attached, so every path that uses them must first pass the attachTaskListenerSystem check.
     */
    private final EncodingListener encodingListener;
    private final PropertyChangeListener encodingJobListener;
    private final TaskManagerListener taskManagerListener;

    private EncodingManager encodingManager;
    private TaskManager taskManager;

    /**
     * Encoding job this node currently follows; its property changes update
     * currentEncodingProgress through encodingJobListener.
     */
    private EncodingJob currentEncodingJob;
    private int currentEncodingProgress;
    /**
     * Percent shown for a transfer; for a sequence it is derived from sequenceFilesTransferred,
     * for a single file it is read from the task's progress object.
     */
    private int currentTransferProgress;
    protected boolean hasTransferTask;
    /**
     * Number of sequence files already transferred, counted up by one each time a transfer task
     * for this slot is removed.
     */
    private long sequenceFilesTransferred;
    private boolean hasEncodingTask;
    private final PropertyChangeListener transferProgressListener;
    private Task<?> currentTransferTask;
    /**
     * Progress object of the single-file transfer task, kept so transferDone can remove the
     * listener from the same object it was added to.
     */
    private TaskProgress currentTransferTaskProgress;

    /**
     * Guards attach and remove so the task manager listener is registered at most once, however
     * often updateTaskManagerListener runs.
     */
    private final AtomicBoolean taskManagerListenerAttached = new AtomicBoolean(false);

    /**
     * Cached answer of whether the task manager holds any transfer tasks; refreshed by
     * updateAnyOngoingTransfers and read when building the display name and when deciding a
     * sequence transfer is finished.
     */
    private boolean anyOngoingTransfers;

    private final boolean attachTaskListenerSystem;

    protected final ConnectionProject connectionProject;

    /**
     * The weak wrappers are kept because removing a listener needs the same wrapper instance that
     * was added; a new wrapper would not match.
     */
    private TaskManagerListener weakTaskManagerListener;
    private PropertyChangeListener weakTransferProgressListener;
    private PropertyChangeListener weakEncodingJobListener;
    private EncodingListener weakEncodingListener;

    private final int parentHash;

    /**
     * Tells whether an encoding job reads this media's file by comparing the job's source file
     * with the path the media would be encoded from. A sequence TransferMedia uses its remote
     * directory plus the sequence playback name. For example, remote file "/m/seq/f_001.png" gives
     * directory "/m/seq/" and then the playback name is appended. A single TransferMedia uses its
     * intermediate file, and any other media uses its remote file. Null media never matches.
     */
    private static boolean checkJob(Media media, EncodingJob job) {
        if (media == null) {
            return false;
        }
        final String sourceFile = job.getTargetJob().getSourceFile();
        String remoteFile;
        if (media instanceof TransferMedia) {
            if (media.isSequence()) {
                remoteFile = media.getRemoteFile();
                String remoteFileName = FileUtils.getFileName(remoteFile, "/");
                String remotePath = remoteFile.replace(remoteFileName, "");
                remoteFile = remotePath + ((TransferMedia) media).getSequence().getPlaybackName();
            } else {
                remoteFile = ((TransferMedia) media).getIntermediateFile();
            }
        } else {
            remoteFile = media.getRemoteFile();
        }
        return remoteFile.equals(sourceFile);
    }

    /**
     * Registers the new media with the library first, so the slot stores the instance
     * ensureRegistration returns rather than the argument itself; without a slot in the lookup
     * nothing happens.
     */
    @Override
    public void setMedia(Media newMedia) {
        final MediaSlot slot = getLookup().lookup(MediaSlot.class);
        if (slot != null) {
            Media ensuredNewMedia = slot.getCollection().getLibrary().ensureRegistration(newMedia);
            slot.setMedia(ensuredNewMedia);
        }
    }

    /**
     * Turns slot events into node refreshes: modifications of the current media refresh the icon
     * and forward the property change, while a newly registered media refreshes everything and
     * rebuilds the sheet.
     */
    private class MyMediaSlotListener implements MediaSlotListener {

        @Override
        public void slotChange(MediaSlotEvent ev) {
            if (ev.isMediaModification()) {
                final PropertyChangeEvent pcEvent = ev.getPropertyChangeEvent();
                final String propertyName = pcEvent.getPropertyName();
                // A "takeMedia" change produces no refresh at all; the property only works as an
                // action trigger in the sheet.
                if ("takeMedia".equals(propertyName)) {
                    // NO-OP
                } else if ("transferPhase".equals(propertyName)) {
                    fireIconChange();
                } else if ("offline".equals(propertyName)) {
                    fireIconChange();
                    firePropertyChange(propertyName, pcEvent.getOldValue(), pcEvent.getNewValue());
                } else {
                    fireIconChange();
                    firePropertyChange(propertyName, pcEvent.getOldValue(), pcEvent.getNewValue());

                    // The hidden approximate-size property mirrors "size", so its views get the
                    // same old and new values.
                    if ("size".equals(propertyName)) {
                        firePropertyChange(PROPERTY_APPROXIMATE_SIZE, pcEvent.getOldValue(), pcEvent.getNewValue());
                    }
                }
            } else {
                // media registered in slot - update media related states !
                fireDisplayNameChange(null, "new");
                fireIconChange();
                fireShortDescriptionChange(null, "new");
                // A new media may be or stop being a TransferMedia, so the task manager listener
                // is attached or dropped to match.
                updateTaskManagerListener();
                // The sheet must be rebuilt because every property captured the media instance
                // that existed when createSheet ran; an old sheet would keep showing and editing
                // the previous media's values.
                setSheet(createSheet());
            }
        }

    }

    /**
     * Refreshes the icon and the sheet thumbnail when the thumbnail service reports a finished
     * thumbnail.
     */
    private class MyThumbnailListener implements ThumbnailListener {

        @Override
        public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
            // A notification is for this node when its file equals the media's remote file; only
            // then can the sheet thumbnail be refreshed.
            if (mediaFile != null && hasRemotePath(mediaFile)) {
                expectThumbnailAvailable = false;
                fireIconChange();
                // The sheet is refreshed only when it had asked for a thumbnail and the size is
                // one of the two the "thumbnail" property loads; the flag is cleared so a later
                // size does not refresh it again.
                if (expectSheetThumbnail && (size == PROPERTY_SHEET_THUMBNAIL_SIZE || size == ThumbnailSize.LARGE)) {
                    expectSheetThumbnail = false;
                    firePropertyChange("thumbnail", null, null);
                }
            } else if (expectThumbnailAvailable) {
                expectThumbnailAvailable = false;
                fireIconChange();
            }
        }

        @Override
        public void thumbnailCacheCleared() {
            fireIconChange();
        }

    }

    /**
     * Follows the encoding manager so the node can attach to the job for its media once that job
     * appears or becomes current.
     */
    private class EncodingJobUpdatesListener implements EncodingListener {

        @Override
        public void jobAdded(EncodingEvent ev) {
            onUpdate();
        }

        @Override
        public void jobRemoved(EncodingEvent ev) {
            onUpdate();
        }

        @Override
        public void currentJobChanged(EncodingEvent ev) {
            onUpdate();
        }

        /**
         * All three events lead here; the check is queued on the Swing event thread, where the job
         * fields are also read for the display name.
         */
        private void onUpdate() {
            SwingUtilities.invokeLater(() -> encodingJobUpdate());
        }

        /**
         * Switches to the manager's current job when it differs from the tracked one and checkJob
         * says it reads this media; the property listener is moved from the old job to the new one
         * so progress events come only from the job being followed.
         */
        private void encodingJobUpdate() {
            if (encodingManager != null) {
                EncodingJob job = encodingManager.getCurrentJob();
                if (job != null
                    && (currentEncodingJob == null
                        || !currentEncodingJob.equals(job))) {
                    boolean match = checkJob(getMedia(), job);
                    if (match) {
                        if (currentEncodingJob != null && weakEncodingJobListener != null) {
                            currentEncodingJob.removePropertyChangeListener(weakEncodingJobListener);
                        }
                        weakEncodingJobListener = WeakListeners.create(
                            PropertyChangeListener.class,
                            encodingJobListener, currentEncodingJob);
                        currentEncodingJob = job;
                        if (currentEncodingJob != null) {
                            currentEncodingJob.addPropertyChangeListener(weakEncodingJobListener);
                        }
                    }
                }
            }
        }

    }

    /**
     * Reacts to tasks added to or removed from the task manager. It keeps the transfer and
     * encoding flags, the progress counters and the per-task listeners in step with the tasks that
     * target this slot or its media.
     */
    private class MyTaskManagerListener implements TaskManagerListener {

        /**
         * Ignored unless the slot holds a TransferMedia; the ongoing-transfer flag is refreshed
         * before the new task is examined.
         */
        @Override
        public void taskAdded(TaskManagerEvent ev
        ) {
            final TransferMedia transferMedia = getTransferMedia();
            if (transferMedia == null) {
                return;
            }
            final MediaSlot slot = getMediaSlot();
            updateAnyOngoingTransfers();
            handleNewPayload(slot, transferMedia, ev.getTask(), false);
        }

        @Override
        public void taskChanged(TaskManagerEvent ev
        ) {
            // NOT YET USED
        }

        /**
         * Run once from the constructor so a node created while work is already queued shows it.
         * For a sequence it counts the queued transfer tasks aimed at this slot and treats the
         * rest of the sequence as done. It then replays every task associated with the media
         * through handleNewPayload in catching-up mode.
         */
        public void catchUp() {
            final TransferMedia media = getTransferMedia();
            if (media == null) {
                return;
            }
            final MediaSlot slot = getMediaSlot();
            updateAnyOngoingTransfers();
            if (media.isSequence()) {
                final ImageSequence sequence = media.getSequence();
                if (sequence != null) {
                    long sequenceMembers = 0l;
                    // Every task in this snapshot is cast to the transfer payload type the
                    // snapshot was requested for.
                    Task<?>[] taskListSnapshot = taskManager.getTaskListSnapshot(CommanderFtpTransferTaskPayload.class);
                    for (Task<?> task : taskListSnapshot) {
                        CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) task.getPayload();
                        if (payload.getMediaLibraryAddress() != null) {
                            MediaSlot payloadSlot = payload.getMediaLibraryAddress().getSlot();
                            if (slot.equals(payloadSlot)) {
                                sequenceMembers++;
                            }
                        }
                    }
                    // The flag is set before the replay below, so handleNewPayload's sequence
                    // branch skips these tasks and keeps the counts computed here instead of
                    // resetting them to zero.
                    hasTransferTask = true;
                    currentTransferProgress = 0;
                    // Files not queued are counted as transferred; for example, a sequence of 100
                    // files with 40 queued tasks gives 60 transferred and then 60 percent.
                    sequenceFilesTransferred = sequence.getLength() - sequenceMembers;
                    updateSequenceTransferProgress();
                }
            }
            Task<?>[] associatedTaskListSnapshot = taskManager.getAssociatedTaskListSnapshot(media);
            for (Task<?> task : associatedTaskListSnapshot) {
                handleNewPayload(slot, media, task, true);
            }
        }

        /**
         * Sorts a task by payload type. For an encoding payload whose first association object
         * equals the media it sets the encoding flag and starts following progress. For a transfer
         * payload addressed to this slot it sets the transfer flag and starts following progress.
         * Any other payload is only logged.
         */
        private void handleNewPayload(MediaSlot slot, TransferMedia media, Task<?> task, boolean catchingUp) {
            final TaskPayload<?> taskPayload = task.getPayload();
            if (taskPayload instanceof EncodingTaskPayload) {
                EncodingTaskPayload payload = (EncodingTaskPayload) taskPayload;
                // The first association object is taken to be the media; a payload with none
                // cannot be matched and is skipped.
                if (payload.getAssociationObjects().length <= 0) {
                    log.debug("payload without associated objects");
                    return;
                }
                final Media payloadMedia = (Media) payload.getAssociationObjects()[0];
                if (payloadMedia != null && payloadMedia.equals(media)) {
                    hasEncodingTask = true;
                    currentEncodingProgress = 0;
                    // While catching up, the job may already sit in the encoding manager, so the
                    // node attaches to it directly and takes over its current progress; only when
                    // no job matches does it wait for manager events instead.
                    if (catchingUp) {
                        // check if job already running and attach listener if is
                        boolean found = false;
                        EncodingJob[] jobListSnapshot = encodingManager.getJobListSnapshot();
                        for (EncodingJob job : jobListSnapshot) {
                            boolean foundInner = checkJob(media, job);
                            if (foundInner) {
                                found = true;
                                currentEncodingJob = job;
                                weakEncodingJobListener = WeakListeners.create(
                                    PropertyChangeListener.class,
                                    encodingJobListener, currentEncodingJob);
                                currentEncodingJob.addPropertyChangeListener(weakEncodingJobListener);
                                currentEncodingProgress = currentEncodingJob.getProgress();
                                break;
                            }
                        }
                        if (!found) {
                            weakEncodingListener = WeakListeners.create(
                                EncodingListener.class,
                                encodingListener, encodingManager);
                            encodingManager.addEncodingListener(weakEncodingListener);
                        }
                    } else {
                        weakEncodingListener = WeakListeners.create(
                            EncodingListener.class,
                            encodingListener, encodingManager);
                        encodingManager.addEncodingListener(weakEncodingListener);
                    }
                    fireDisplayNameChange(null, null);
                } else {
                    log.debug("new EncodingTaskPayload, but doesn't satisfy equality check! Implementation error? payloadMedia: " + payloadMedia);
                }
            } else if (taskPayload instanceof CommanderFtpTransferTaskPayload) {
                CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) taskPayload;
                TransferMedia payloadMedia = payload.getTransferMedia();
                if (payload.getMediaLibraryAddress() == null) {
                    log.warn("Payload without media address");
                    return;
                }
                MediaSlot payloadSlot = payload.getMediaLibraryAddress().getSlot();
                // Tasks for other slots are ignored even when they carry equal media.
                if (slot.equals(payloadSlot)) {
                    // A sequence is transferred as one task per file, so only the first task
                    // starts the counter at zero; the sequence must be the very same object as the
                    // payload's, not just an equal one.
                    if (media.isSequence()) {
                        if (!hasTransferTask) {
                            log.debug("Sequence transfer task");
                            if (media.getSequence() == null) {
                                log.warn("Implementation error, " + media + " isSequence is TRUE but getSequence() returns null");
                                return;
                            }
                            final ImageSequence payloadSequence = payloadMedia.getSequence();
                            if (media.getSequence() == payloadSequence) {
                                hasTransferTask = true;
                                currentTransferProgress = 0;
                                sequenceFilesTransferred = 0l;
                                updateSequenceTransferProgress();
                            } else {
                                log.warn("Payload media belongs to another sequence, it doesn't concern us. Implementation error?");
                            }
                        }
                    } else {
                        hasTransferTask = true;
                        currentTransferTask = task;
                        currentTransferTaskProgress = currentTransferTask.getPayload().getProgress();
                        // add weak listener to currentTransferTaskProgress
                        weakTransferProgressListener = WeakListeners.create(
                            PropertyChangeListener.class,
                            transferProgressListener, currentTransferTaskProgress);
                        currentTransferTaskProgress.addPropertyChangeListener(weakTransferProgressListener);
                        fireDisplayNameChange(null, null);
                    }
                }
            } else {
                if (taskPayload == null) {
                    log.warn("null taskPayload");
                } else {
                    log.warn("Unknown TaskPayload class: " + taskPayload.getClass().getSimpleName());
                }
            }
        }

        /**
         * Ends or advances the work shown for this node when a task leaves the task manager.
         */
        @Override
        public void taskRemoved(TaskManagerEvent ev
        ) {
            final TaskPayload<?> taskPayload = ev.getTask().getPayload();
            final Media media = getMedia();
            // With no media left the flags cannot be matched to anything, so the node stops
            // listening to the task manager and clears the encoding flag.
            if (media == null) {
                log.debug("(taskRemoved) TaskManagerListener is attached but getMedia returns null. Did media encoding unexpectedly fail? Removing tmListener and clearing encoding flag.");
                removeTaskManagerListener();
                hasEncodingTask = false;
                return;
            }
            final MediaSlot slot = getMediaSlot();
            updateAnyOngoingTransfers();
            if (ev.getTask().getPayload() instanceof EncodingTaskPayload) {
                EncodingTaskPayload payload = (EncodingTaskPayload) ev.getTask().getPayload();
                if (payload.getAssociationObjects().length <= 0) {
                    return;
                }
                boolean match;
                final Media payloadMedia = (Media) payload.getAssociationObjects()[0];
                // When the slot now holds a RemoteFileMedia while the payload still refers to a
                // TransferMedia, the two are matched by remote file path; in all other cases
                // equals is used.
                if (media instanceof RemoteFileMedia
                    && payloadMedia instanceof TransferMedia) {
                    RemoteFileMedia thisRemoteFileMedia = (RemoteFileMedia) media;
                    TransferMedia payloadTransferMedia = (TransferMedia) payloadMedia;
                    match = thisRemoteFileMedia.getRemoteFile().equals(payloadTransferMedia.getRemoteFile());
                } else {
                    match = payloadMedia.equals(getMedia());
                }
                if (match) {
                    // Encoding has finished for this media: the flag is cleared and both encoding
                    // listeners are detached before the name refresh, and the task manager
                    // listener may be dropped if no task remains.
                    hasEncodingTask = false;
                    if (currentEncodingJob != null && weakEncodingJobListener != null) {
                        currentEncodingJob.removePropertyChangeListener(weakEncodingJobListener);
                    }
                    if (weakEncodingListener != null) {
                        encodingManager.removeEncodingListener(weakEncodingListener);
                    }
                    fireDisplayNameChange(null, null);
                    updateTaskManagerListener();
                }
            } else if (taskPayload instanceof CommanderFtpTransferTaskPayload) {
                CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) taskPayload;
                TransferMedia payloadMedia = payload.getTransferMedia();
                if (payloadMedia == null) {
                    return;
                }
                if (payload.getMediaLibraryAddress() == null) {
                    log.warn("Payload without media address");
                    return;
                }
                MediaSlot payloadSlot = payload.getMediaLibraryAddress().getSlot();
                if (slot.equals(payloadSlot)) {
                    // Each removed transfer task of a sequence counts as one finished file; for
                    // example, the 30th removal of a 120-file sequence gives 30 * 100 / 120 = 25
                    // percent.
                    if (media.isSequence()) {
                        sequenceFilesTransferred++;
                        updateSequenceTransferProgress();
                    } else {
                        // A single-file transfer is finished with its one task, so the progress
                        // listener goes and the task manager listener may be dropped.
                        transferDone(false);
                        updateTaskManagerListener();
                    }
                }
            }
        }

    }

    /**
     * Construct the node for the slot found in the lookup.
     *
     * @param project
     * @param children
     * @param lookup
     * @param attachTaskListenerSystem
     */
    public BaseMediaSlotNode(Project project, Children children, Lookup lookup, boolean attachTaskListenerSystem) {
        // Requires a MediaSlot in the lookup; the node name is built from its index, for example
        // "slot_5" for index 5.
        super(children, lookup);
        MediaSlot slot = lookup.lookup(MediaSlot.class);
        setName("slot_" + slot.getIndex());
        thumbnailService = project.getThumbnailService();
        slotListener = new MyMediaSlotListener();
        MediaSlotEventBroker eventBroker = slot.getEventBroker();
        if (eventBroker != null) {
            // The broker gets only a weak wrapper, so the broker does not keep the node alive
            // after its view drops it.
            eventBroker.addMediaSlotListener(WeakListeners.create(MediaSlotListener.class,
                slotListener,
                eventBroker));
        } else {
            log.warn("Slot has no event broker, changes will not be shown in GUI");
        }

        thumbnailListener = new MyThumbnailListener();
        if (thumbnailService != null) {
            // Without a thumbnail service no thumbnail listener is registered, and getThumbnail
            // then always returns null.
            thumbnailService.addThumbnailListener(WeakListeners.create(ThumbnailListener.class,
                thumbnailListener,
                thumbnailService));
        }

        // Only a connection project offers the server connection the task system needs; otherwise
        // the field stays null.
        if (project instanceof ConnectionProject) {
            connectionProject = (ConnectionProject) project;
        } else {
            connectionProject = null;
        }

        parentHash = hashCode();

        this.attachTaskListenerSystem = attachTaskListenerSystem;
        if (attachTaskListenerSystem && connectionProject != null) {
            encodingListener = new EncodingJobUpdatesListener();
            // Takes each progress event from the followed encoding job, but only while an encoding
            // task is known for this node.
            encodingJobListener = evt -> {
                if (hasEncodingTask
                    && (evt.getSource() instanceof EncodingJob)) {
                    EncodingJob job = (EncodingJob) evt.getSource();
                    currentEncodingProgress = job.getProgress();
                    fireDisplayNameChange(null, null);
                }
            };
            taskManagerListener = new MyTaskManagerListener();
            // Only "currentStep" events carry new progress; the rounded percent of the transfer's
            // progress object becomes the shown value.
            transferProgressListener = evt -> {
                if ("currentStep".equals(evt.getPropertyName())) {
                    // Update UI...
                    currentTransferProgress = currentTransferTaskProgress.getRoundPercent();
                    fireDisplayNameChange(null, null);
                }
            };

            // The managers must be set before catchUp, which reads task and job snapshots from
            // them.
            ServerConnection connection = connectionProject.getConnection();
            encodingManager = connection.getEncodingManager();
            taskManager = connection.getTaskManager();

            // pick up tasks that already exist for this slot
            ((MyTaskManagerListener) taskManagerListener).catchUp();
            updateTaskManagerListener();
        } else {
            encodingJobListener = null;
            encodingListener = null;
            taskManagerListener = null;
            transferProgressListener = null;
        }

    }

    /**
     * Recomputes the sequence percent in long arithmetic as 100 * transferred / length; for
     * example, 37 of 150 files gives 3700 / 150 = 24. The transfer counts as done at 100 percent
     * or once no transfer task of any kind remains. Otherwise the name is refreshed only when the
     * whole-number percent changed.
     */
    private void updateSequenceTransferProgress() {
        final ImageSequence transferSequence = getTransferSequence();
        if (transferSequence != null) {
            final int oldCurrentTransferProgress = currentTransferProgress;
            currentTransferProgress = (int) (100l * sequenceFilesTransferred / transferSequence.getLength());
            if (100 == currentTransferProgress || !anyOngoingTransfers) {
                transferDone(true);
            } else if (oldCurrentTransferProgress != currentTransferProgress) {
                fireDisplayNameChange(null, null);
            }
        }
    }

    /**
     * Refreshes the cached flag from the task manager and redraws the name only when it flipped,
     * since the name hides transfer progress while no transfers exist.
     */
    private void updateAnyOngoingTransfers() {
        boolean old = anyOngoingTransfers;
        anyOngoingTransfers = taskManager.containsTasksOfType(CommanderFtpTransferTaskPayload.class);
        if (old != anyOngoingTransfers) {
            fireDisplayNameChange(null, null);
        }
    }

    /**
     * A sequence has no per-task progress listener, so removal happens only for a single-file
     * transfer that has one.
     */
    private void transferDone(boolean sequenceTransfer) {
        hasTransferTask = false;
        if (!sequenceTransfer
            && currentTransferTaskProgress != null
            && weakTransferProgressListener != null) {
            currentTransferTaskProgress.removePropertyChangeListener(weakTransferProgressListener);
        }
        fireDisplayNameChange(null, null);
    }

    /**
     * True while a transfer or an encoding task is known; icons then show no thumbnail.
     */
    protected boolean hasTask() {
        return hasTransferTask || hasEncodingTask;
    }

    /**
     * Transfer progress wins when both flags are set; with no task the value is 0.
     */
    private int getCurrentProgress() {
        if (hasTransferTask) {
            return currentTransferProgress;
        } else if (hasEncodingTask) {
            return currentEncodingProgress;
        }
        return 0;
    }

    /**
     * Gives "index - name and progress" for a slot with media, "0 - (reserved)" for an empty slot
     * 0, and just the index for any other empty slot, for example "7".
     */
    @Override
    public String getDisplayName() {
        Lookup lookup = getLookup();
        MediaSlot slot = lookup.lookup(MediaSlot.class);
        Media media = slot.getMedia();
        if (media != null) {
            return Integer.toString(slot.getIndex()) + " - " + (getNameAndProgress(slot));
        } else if (slot.getIndex() == 0) {
            return "0 - (reserved)";
        } else {
            return Integer.toString(slot.getIndex());
        }
    }

    /**
     * Only a slot in the transfer phase with a queued transfer task addressed to it shows the
     * phase name and progress. Without such a task, or with no transfers at all, the plain name is
     * used. Any other phase always shows its phase name and current progress, with the extra true
     * flag. An exception while reading the task list falls back to the plain name.
     */
    private NameAndProgress getNameAndProgress(MediaSlot slot) {
        Media media = slot.getMedia();
        if (media instanceof TransferMedia) {
            TransferMedia tMedia = (TransferMedia) media;
            if (tMedia.getTransferPhase() == TransferMedia.Phase.TRANSFER) {
                boolean anyTransfers = anyOngoingTransfers;
                if (anyTransfers) {
                    boolean transferForThisSlot = false;
                    try {
                        Task<?>[] taskListSnapshot = taskManager.getTaskListSnapshot(CommanderFtpTransferTaskPayload.class);
                        for (Task task : taskListSnapshot) {
                            CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) task.getPayload();
                            MediaLibraryAddress mediaLibraryAddress = payload.getMediaLibraryAddress();
                            if (mediaLibraryAddress != null && slot.equals(mediaLibraryAddress.getSlot())) {
                                transferForThisSlot = true;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        log.warn("Unable to determine if there is transfer for this media due Exception: " + ex.getLocalizedMessage());
                    }
                    if (transferForThisSlot) {
                        return new NameAndProgress(media, tMedia.getTransferPhase().phaseName, getCurrentProgress());
                    } else {
                        return new NameAndProgress(media, null, 0);
                    }
                } else {
                    return new NameAndProgress(media, null, 0);
                }
            } else {
                return new NameAndProgress(tMedia, tMedia.getTransferPhase().phaseName, getCurrentProgress(), true);
            }
        } else {
            return new NameAndProgress(media, null, 0);
        }
    }

    /**
     * Returns a tooltip only for names of 30 characters or more; "12 - clip.mp4" has 13 characters
     * and gets null, so no separate tooltip is shown for short names.
     */
    @Override
    public String getShortDescription() {
        String displayName = getDisplayName();
        if (displayName.length() < 30) {
            return null;
        } else {
            return displayName;
        }
    }

    /**
     * The BeanInfo icon type is mapped to a thumbnail size, so each icon request gets a matching
     * image.
     */
    @Override
    public Image getIcon(int type) {
        return getThumbnailWithIcon(ThumbnailSize.valueOfBeanInfo(type));
    }

    /**
     * During a task only the plain icon is used; otherwise the icon is combined with the thumbnail
     * when one is available.
     */
    protected Image getThumbnailWithIcon(ThumbnailSize thumbnailSize) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        Image icon = IconUtils.getIcon(slot, thumbnailSize);
        if (hasTask()) {
            return icon;
        } else {
            Image thumbnail = getThumbnail(slot, thumbnailSize);
            if (thumbnail == null) {
                return icon;
            } else {
                return thumbnailService.combineImages(icon, thumbnail);
            }
        }
    }

    /**
     * Slot icon without thumbnail, whatever task state the node is in.
     */
    public Image getOnlyIcon(ThumbnailSize thumbnailSize) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        return IconUtils.getIcon(slot, thumbnailSize);
    }

    public Image getThumbnail(ThumbnailSize size) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        slot.getMedia();
        return getThumbnail(slot, size);
    }

    /**
     * Returns null for no service, no media, InputMedia, a running task, or media without
     * thumbnail support. A null from the service sets the expectation flag so the thumbnail
     * listener refreshes the icon when the image is reported.
     */
    public Image getThumbnail(MediaSlot slot, ThumbnailSize size) {
        final Media media = slot.getMedia();
        if (thumbnailService != null && media != null
            && !(media instanceof InputMedia)
            && !hasTask()) {
            if (media.thumbnailSupport()) {
                Image thumbnail = thumbnailService.getThumbnail(media, size);
                if (thumbnail == null) {
                    expectThumbnailAvailable = true;
                }
                return thumbnail;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null when the lookup has no slot or the slot has no media.
     */
    @Override
    public Media getMedia() {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        if (slot == null) {
            return null;
        }
        return slot.getMedia();
    }

    /**
     * The slot's media only when it is a TransferMedia; null in every other case.
     */
    public TransferMedia getTransferMedia() {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        if (slot == null) {
            return null;
        }
        final Media media = slot.getMedia();
        if (media instanceof TransferMedia) {
            TransferMedia transferMedia = (TransferMedia) media;
            return transferMedia;
        }
        return null;
    }

    public ImageSequence getTransferSequence() {
        TransferMedia transferMedia = getTransferMedia();
        if (transferMedia == null) {
            return null;
        }
        return transferMedia.getSequence();
    }

    /**
     * Listens while the media is a TransferMedia and stops only when no task is known, so a task
     * already followed still reports its end after the media changed.
     */
    private void updateTaskManagerListener() {
        if (!attachTaskListenerSystem) {
            return;
        }
        Media media = getMedia();
        if (media instanceof TransferMedia) {
            attachTaskManagerListener();
        } else if (!hasTask()) {
            removeTaskManagerListener();
        }
    }

    /**
     * The task manager is the wrapper's source, so the weak wrapper can unregister itself from it
     * once the listener is collected.
     */
    private void attachTaskManagerListener() {
        if (!taskManagerListenerAttached.get()) {
            weakTaskManagerListener = WeakListeners.create(TaskManagerListener.class, taskManagerListener, taskManager);
            taskManager.addTaskManagerListener(weakTaskManagerListener);
            taskManagerListenerAttached.set(true);
        }
    }

    /**
     * The flag is cleared even without a stored wrapper, so a later attach starts fresh.
     */
    private void removeTaskManagerListener() {
        if (taskManagerListenerAttached.get()) {
            if (weakTaskManagerListener != null) {
                taskManager.removeTaskManagerListener(weakTaskManagerListener);
            }
            taskManagerListenerAttached.set(false);
        }
    }

    public MediaSlot getMediaSlot() {
        return getLookup().lookup(MediaSlot.class);
    }

    /**
     * Builds the slot set always, and the media, crossfade and fade sets only when the slot holds
     * media. Every property captures the slot and media present now. Getters therefore read that
     * media, and setters write through the slot, which then fires the events that refresh or
     * rebuild the sheet.
     */
    protected Sheet createSheet() {
        final Sheet sheet = new Sheet();
        final IdentityService identity = Lookup.getDefault().lookup(IdentityService.class);
        // Without an identity service the node treats itself as not a player, so the take-media
        // property is left out.
        final boolean isPlayer = identity != null && identity.isPlayer();

        // slot set
        Sheet.Set slotSet = Sheet.createPropertiesSet();
        slotSet.setName(PROPERTY_SLOT);
        slotSet.setDisplayName("Slot");
        final MediaSlot slot = getLookup().lookup(MediaSlot.class);
        // slot
        final Node.Property<Integer> slotProp
                = new PropertySupport.ReadOnly<Integer>(PROPERTY_SLOT,
                        Integer.class, "Slot", "Slot index") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return slot.getIndex();
            }
        };
        slotSet.put(slotProp);
        // collection
        final Node.Property<Integer> collectionProp
                = new PropertySupport.ReadOnly<Integer>(PROPERTY_COLLECTION,
                        Integer.class, "Collection", "Slot's collection index") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return slot.getCollectionIndex();
            }
        };
        slotSet.put(collectionProp);

        sheet.put(slotSet);

        final Media media = slot.getMedia();
        if (media != null) {
            Sheet.Set mediaSet = Sheet.createPropertiesSet();
            mediaSet.setName("media");
            mediaSet.setDisplayName("Media");

            // name
            final Node.Property<NameAndProgress> nameProp
                    = new PropertySupport.ReadOnly<NameAndProgress>("name",
                            NameAndProgress.class, "Name", "Media name") {
                @Override
                public NameAndProgress getValue() throws IllegalAccessException, InvocationTargetException {
                    return getNameAndProgress(slot);
                }
            };
            mediaSet.put(nameProp);

            // description
            final Node.Property<String> descriptionProp
                    = new PropertySupport.ReadOnly<String>("description",
                            String.class, "Description", "Media description") {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    String description = media.getDescription();
                    return description != null ? description : "";
                }
            };
            mediaSet.put(descriptionProp);

            // offline
            final Node.Property<Boolean> offlineProp
                    = new PropertySupport.ReadOnly<Boolean>("offline",
                            Boolean.class, "Offline", "Media status") {
                { // anonymous constructor
                    setHidden(true);
                }

                @Override
                public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.isOffline();
                }
            };
            mediaSet.put(offlineProp);

            // take media - player only
            if (isPlayer) {
                final Node.Property<ActionProperty> takeMediaProp
                        = new PropertySupport.ReadWrite<ActionProperty>("takeMedia",
                                ActionProperty.class, "Take media", "Take media") {
                    { // anonymous constructor
                        setHidden(true);
                    }

                    @Override
                    public ActionProperty getValue() throws IllegalAccessException, InvocationTargetException {
                        // Action pattern, not bean property pattern :)
                        return null;
                    }

                    @Override
                    public void setValue(ActionProperty dummyValue) throws IllegalAccessException,
                            IllegalArgumentException, InvocationTargetException {
                        if (dummyValue != null) {
                            // In Action pattern value is not important, just new one
                            media.takeAction(slot);
                        }
                    }
                };
                mediaSet.put(takeMediaProp);
            }

            // encoding
            final Node.Property<String> codecProp
                    = new PropertySupport.ReadOnly<String>("codecType",
                            String.class, "Encoding", "Encoding for files encoded on import to media library") {
                { // anonymous constructor
                    setValue("suppressCustomEditor", Boolean.TRUE);
                    setHidden(!(media instanceof FileMedia));
                }

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    CodecType codecType = media.getCodecType();
                    if (codecType == null) {
                        return "<original>";
                    } else {
                        return codecType.getDescription();
                    }
                }
            };
            mediaSet.put(codecProp);

            // size
            final Node.Property<String> sizeProp
                    = new PropertySupport.ReadOnly<String>("size",
                            String.class, "Size", "Media size") {
                { // anonymous constructor
                    setValue("suppressCustomEditor", Boolean.TRUE);
                    setHidden(!(media instanceof FileMedia));
                }

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return NodeUtils.formatFileSizeForFullProperty(media.getSize());
                }
            };
            mediaSet.put(sizeProp);

            // approximate size - hidden
            final Node.Property<String> approximateSizeProp
                    = new PropertySupport.ReadOnly<String>(PROPERTY_APPROXIMATE_SIZE,
                            String.class, "Approx. size", "Approximate media size") {
                { // anonymous constructor
                    setValue("suppressCustomEditor", Boolean.TRUE);
                    setHidden(true);
                }

                // Non-file media give an empty string, so the hidden column stays blank for them.
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return media instanceof FileMedia
                            ? NodeUtils.formatFileSizeForApproximateProperty(media.getSize())
                            : "";
                }
            };
            mediaSet.put(approximateSizeProp);

            // File properties are added first; the type-specific set below follows, and InputMedia
            // and TransferMedia get no further properties from that chain.
            if (media instanceof FileMedia) {
                fileMediaPropertySet(mediaSet, slot, (FileMedia) media);
            }

            if (media instanceof RemoteFileMedia) {
                remoteFileMediaPropertySet(mediaSet, slot, (RemoteFileMedia) media);
            } else if (media instanceof InputMedia || media instanceof TransferMedia) {
                //remote file property not for this classes
            } else if (media instanceof TextMedia) {
                textMediaPropertySet(mediaSet, slot, (TextMedia) media);
            } else if (media instanceof StreamMedia) {
                streamMediaPropertySet(mediaSet, slot, (StreamMedia) media);
            } else if (media instanceof WebMedia) {
                webMediaPropertySet(mediaSet, slot, (WebMedia) media);
            }

            sheet.put(mediaSet);

            // crossfade set
            Sheet.Set crossfadeSet = Sheet.createPropertiesSet();
            crossfadeSet.setName("crossfade");
            crossfadeSet.setDisplayName("Crossfade");
            // crossfade type
            final Node.Property<CrossfadeType> crossfadeTypeProp
                    = new PropertySupport.ReadWrite<CrossfadeType>("crossfade_transition_type",
                            CrossfadeType.class, "Crossfade type",
                            Bundle.CrossfadeDescription()) {
                @Override
                public CrossfadeType getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getCrossfadeType();
                }

                @Override
                public void setValue(CrossfadeType val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    slot.setMediaCrossfadeType(val);
                }
            };
            crossfadeSet.put(crossfadeTypeProp);
            // crossfade duration
            final Node.Property<Double> crossfadeDurationProp
                    = new PropertySupport.ReadWrite<Double>("crossfade_transition_duration",
                            Double.class, "Crossfade duration (seconds)",
                            Bundle.CrossfadeDurationDescription()) {
                @Override
                public Double getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getCrossfadeDuration();
                }

                @Override
                public void setValue(Double val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    slot.setMediaCrossfadeDuration(val);
                }
            };
            crossfadeSet.put(crossfadeDurationProp);
            // crossfade smoothing
            final Node.Property<Double> crossfadeSmoothingProp
                    = new PropertySupport.ReadWrite<Double>("crossfade_transition_smoothing",
                            Double.class, "Crossfade smoothing (0.0 - 1.0)",
                            Bundle.CrossfadeSmoothingDescription()) {
                @Override
                public Double getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getCrossfadeSmoothing();
                }

                @Override
                public void setValue(Double val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    // The value is clamped into 0.0 to 1.0 before it reaches the slot; for
                    // example, -0.2 becomes 0.0 and 1.5 becomes 1.0.
                    if (val < 0) {
                        val = 0.0;
                    } else if (val > 1) {
                        val = 1.0;
                    }
                    slot.setMediaCrossfadeSmoothing(val);
                }
            };
            crossfadeSet.put(crossfadeSmoothingProp);
            sheet.put(crossfadeSet);

            // fade in / out set
            Sheet.Set fadeSet = Sheet.createPropertiesSet();
            fadeSet.setName("fade");
            fadeSet.setDisplayName("Fade in/out");
            // fade in duration
            final Node.Property<Double> fadeInDuration
                    = new PropertySupport.ReadWrite<Double>("fade_in", Double.class,
                            "Fade in duration (seconds)",
                            Bundle.FadeInDurationDescription()) {
                @Override
                public Double getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getFadeInDuration();
                }

                @Override
                public void setValue(Double val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    slot.setMediaFadeInDuration(val);
                }
            };
            fadeSet.put(fadeInDuration);
            // fade out duration
            final Node.Property<Double> fadeOutDuration
                    = new PropertySupport.ReadWrite<Double>("fade_out", Double.class,
                            "Fade out duration (seconds)",
                            Bundle.FadeOutDurationDescription()) {
                @Override
                public Double getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getFadeOutDuration();
                }

                @Override
                public void setValue(Double val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    slot.setMediaFadeOutDuration(val);
                }
            };
            fadeSet.put(fadeOutDuration);

            // fade at loop
            final Node.Property<Boolean> fadeLoop
                    = new PropertySupport.ReadWrite<Boolean>("fade_loop", Boolean.class,
                            "Fade at looping point",
                            Bundle.FadeLoopDescription()) {
                @Override
                public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.isFadeLoop();
                }

                @Override
                public void setValue(Boolean val) throws IllegalAccessException,
                        IllegalArgumentException, InvocationTargetException {
                    slot.setMediaFadeLoop(val);
                }
            };
            fadeSet.put(fadeLoop);
            sheet.put(fadeSet);
        }

        return sheet;
    }

    /**
     * Shows the stream address read-only under the same "remoteFile" name the server file property
     * uses.
     */
    protected void streamMediaPropertySet(Sheet.Set mediaSet, MediaSlot slot,
            final StreamMedia streamMedia) {

        final Node.Property<String> urlProp
                = new PropertySupport.ReadOnly<String>("remoteFile", String.class,
                        "Stream address", "Stream address") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return streamMedia.getUrl();
            }
        };
        mediaSet.put(urlProp);

    }

    /**
     * Each editable web property changes a copy of the media and hands the whole copy to the slot,
     * so the captured media object itself is never changed here.
     */
    protected void webMediaPropertySet(Sheet.Set mediaSet, MediaSlot slot, final WebMedia webMedia) {
        //url
        final Node.Property<String> urlProp
                = new PropertySupport.ReadOnly<String>("remoteFile", String.class,
                        "Web page address", "Web page address") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return webMedia.getUrl();
            }
        };
        mediaSet.put(urlProp);
        //preferred width
        final Node.Property<Integer> preferredWidthProp
                = new PropertySupport.ReadWrite<Integer>("preferredWidth", Integer.class,
                        "Browser window width", "Browser window width") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return webMedia.getPreferredWidth();
            }

            @Override
            public void setValue(Integer value) throws IllegalAccessException,
                    IllegalArgumentException, InvocationTargetException {
                WebMedia copy = (WebMedia) webMedia.copy();
                copy.setPreferredWidth(value);
                // A width and height whose product is over the limit are rejected before the slot
                // sees them; for example, 8000 by 4000 gives 32,000,000, which is above
                // 30,720,000, so an IllegalArgumentException is thrown and nothing changes.
                if (copy.getPreferredWidth() * copy.getPreferredHeight() > 30720000L) {
                    throw new IllegalArgumentException("Value too large");
                } else {
                    slot.updateWebMediaFrom(copy);
                }
            }
        };
        mediaSet.put(preferredWidthProp);
        //preferred height
        final Node.Property<Integer> preferredHeightProp
                = new PropertySupport.ReadWrite<Integer>("preferredHeight", Integer.class,
                        "Browser window height", "Browser window height") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return webMedia.getPreferredHeight();
            }

            @Override
            public void setValue(Integer value) throws IllegalAccessException,
                    IllegalArgumentException, InvocationTargetException {
                WebMedia copy = (WebMedia) webMedia.copy();
                copy.setPreferredHeight(value);
                if (copy.getPreferredWidth() * copy.getPreferredHeight() > 30720000L) {
                    throw new IllegalArgumentException("Value too large");
                } else {
                    slot.updateWebMediaFrom(copy);
                }
            }
        };
        mediaSet.put(preferredHeightProp);
        //reload period
        final Node.Property<Integer> reloadPeriodProp
                = new PropertySupport.ReadWrite<Integer>("reloadPeriod", Integer.class,
                        "Browser reload period (minutes)",
                        "Browser reload period (minutes)") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // The media stores the period in seconds and the sheet shows whole minutes, so 150
                // seconds shows as 2 and setting 5 stores 300.
                return (int) TimeUnit.SECONDS.toMinutes(webMedia.getReloadPeriod());
            }

            @Override
            public void setValue(Integer t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                WebMedia copy = (WebMedia) webMedia.copy();
                copy.setReloadPeriod((int) TimeUnit.MINUTES.toSeconds(t));
                slot.updateWebMediaFrom(copy);
            }
        };
        mediaSet.put(reloadPeriodProp);
        //ON LOAD END JS
        final Node.Property<String> onLoadEndJsProp
                = new PropertySupport.ReadWrite<String>("onloadendJs", String.class,
                        "Browser javascript", "Browser javascript") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return webMedia.getOnLoadEndJs();
            }

            @Override
            public void setValue(String value) throws IllegalAccessException,
                    IllegalArgumentException, InvocationTargetException {
                WebMedia copy = (WebMedia) webMedia.copy();
                copy.setOnLoadEndJs(value);
                slot.updateWebMediaFrom(copy);
            }
        };
        mediaSet.put(onLoadEndJsProp);
    }

    /**
     * Empty hook; subclasses add remote-file properties by overriding it.
     */
    protected void remoteFileMediaPropertySet(Sheet.Set set, MediaSlot slot, RemoteFileMedia media) {
    }

    /**
     * All text properties are read-only here. The enum values are shown through bundle keys built
     * as prefix plus constant name, for example "FontStyle." followed by the style's name.
     */
    protected void textMediaPropertySet(Sheet.Set mediaSet, MediaSlot slot, final TextMedia textMedia) {
        // text
        final Node.Property<String> textProp
                = new PropertySupport.ReadOnly<String>("text",
                        String.class, "Text", "Text") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return textMedia.getText();
            }
        };
        mediaSet.put(textProp);
        final Node.Property<String> fontFamilyProp
                = new PropertySupport.ReadOnly<String>("font_family",
                        String.class, "Font", "Font") {
            { // anonymous constructor
                setValue("suppressCustomEditor", Boolean.TRUE);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return NbBundle.getMessage(EditTextMediaPanel.class, "FontFamily." + textMedia.getFontFamily().name());
            }
        };
        mediaSet.put(fontFamilyProp);
        final Node.Property<String> fontStyleProp
                = new PropertySupport.ReadOnly<String>("font_style",
                        String.class, "Style", "Font style") {
            { // anonymous constructor
                setValue("suppressCustomEditor", Boolean.TRUE);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return NbBundle.getMessage(EditTextMediaPanel.class, "FontStyle." + textMedia.getFontStyle().name());
            }
        };
        mediaSet.put(fontStyleProp);
        final Node.Property<Integer> fontSizeProp
                = new PropertySupport.ReadOnly<Integer>("font_size",
                        Integer.class, "Font size", "Font size") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return textMedia.getFontSize();
            }
        };
        mediaSet.put(fontSizeProp);
        final Node.Property<Color> fontColorProp
                = new PropertySupport.ReadOnly<Color>("font_color",
                        Color.class, "Color", "Text color") {
            { // anonymous constructor
                setValue("suppressCustomEditor", Boolean.TRUE);
            }

            @Override
            public Color getValue() throws IllegalAccessException, InvocationTargetException {
                return textMedia.getFontColor();
            }
        };
        mediaSet.put(fontColorProp);
        final Node.Property<String> scrollDirectionProp
                = new PropertySupport.ReadOnly<String>("scroll_direction",
                        String.class, "Scroll text", "Scroll text") {
            { // anonymous constructor
                setValue("suppressCustomEditor", Boolean.TRUE);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return NbBundle.getMessage(EditTextMediaPanel.class,
                        "ScrollDirection." + textMedia.getScrollDirection().name());
            }
        };
        mediaSet.put(scrollDirectionProp);
        final Node.Property<Integer> scrollSpeedProp
                = new PropertySupport.ReadOnly<Integer>("scroll_speed",
                        Integer.class, "Scroll speed", "Scroll speed in pixels") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return textMedia.getScrollSpeed();
            }
        };
        mediaSet.put(scrollSpeedProp);
        final Node.Property<Boolean> bounceProp
                = new PropertySupport.ReadOnly<Boolean>("scroll_bounce",
                        Boolean.class, "Bounce at end", "Bounce at end") {
            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return textMedia.getScrollBounce();
            }
        };
        mediaSet.put(bounceProp);
    }

    /**
     * Adds paths, sequence settings, play mode, the thumbnail pair, hidden in and out points and a
     * combined file string for file media; fps and play mode are the editable ones, both written
     * through the slot.
     */
    protected void fileMediaPropertySet(Sheet.Set mediaSet, MediaSlot slot, final FileMedia media) {

        // local file
        final Node.Property<String> localFileProp
                = new PropertySupport.ReadOnly<String>("localFile",
                        String.class, "Local File", Bundle.LocalFileDescription()) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String localFile = media.getLocalFile();
                return localFile != null ? localFile : "";
            }
        };
        mediaSet.put(localFileProp);

        // server file
        final Node.Property<String> serverFileProp
                = new PropertySupport.ReadOnly<String>("remoteFile",
                        String.class, "Server File", Bundle.ServerFileDescription()) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return media.getRemoteFile();
            }
        };
        mediaSet.put(serverFileProp);


        // duration still
        final Node.Property<String> stillImageDurationProp
                = new PropertySupport.ReadOnly<String>("duration",
                        String.class, "Still image duration",
                        Bundle.StillImageDurationDescription()) {
            { // anonymous constructor
                // Still image duration is shown only for a picture that is not a sequence.
                setHidden(media.isSequence() || !MediaUtils.isPictureFile(media.getRemoteFile()));
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                double sid = media.getStillImageDuration();
                // A negative duration means the image stays up indefinitely; 5.0 shows as "5.0
                // seconds".
                return sid < 0 ? "Infinite" : Double.toString(sid) + " seconds";
            }
        };
        mediaSet.put(stillImageDurationProp);

        // sequence flag
        final Node.Property<Boolean> sequenceProp
                = new PropertySupport.ReadOnly<Boolean>("isSequence",
                        Boolean.class, "Sequence", "Sequence") {
            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return media.isSequence();
            }
        };
        mediaSet.put(sequenceProp);
        // sequence playback fps - editable
        final Node.Property<Double> fpsProp
                = new PropertySupport.ReadWrite<Double>("fps", Double.class, "Fps", "Sequence playback fps") {
            { // anonymous constructor
                setHidden(!media.isSequence());
            }

            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return media.getFps();
            }

            @Override
            public void setValue(Double value) throws InvocationTargetException {
                slot.setMediaFps(value);
            }
        };
        mediaSet.put(fpsProp);

        // sequence audio file
        final Node.Property<String> sequenceAudioFileProp
                = new PropertySupport.ReadOnly<String>("sequenceAudioFile",
                        String.class, "Sequence audio file", "Sequence audio file") {
            { // anonymous constructor
                setHidden(!media.isSequence());
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String sequenceAudioFile = media.getSequenceAudioFile();
                return sequenceAudioFile != null ? sequenceAudioFile : "";
            }
        };
        mediaSet.put(sequenceAudioFileProp);

        // default play mode - editable
        if (!(media instanceof TransferMedia)) {
            final Node.Property<DefaultPlayMode> defaultPlayMode
                    = new PropertySupport.ReadWrite<DefaultPlayMode>("defaultPlayMode",
                            DefaultPlayMode.class, "End action", "Action to take after media playback ends") {
                @Override
                public DefaultPlayMode getValue() throws IllegalAccessException, InvocationTargetException {
                    return media.getDefaultPlayMode();
                }

                @Override
                public void setValue(DefaultPlayMode t) throws InvocationTargetException {
                    slot.setMediaDefaultPlayMode(t);
                }

            };
            mediaSet.put(defaultPlayMode);
        }

        // sheet thumb
        final Node.Property<ImagePair> thumbnailProp
                = new PropertySupport.ReadOnly<ImagePair>("thumbnail",
                        ImagePair.class, "Thumbnail", media.getName()) {
            { // anonymous constructor
                setHidden(!media.thumbnailSupport());
            }

            @Override
            public ImagePair getValue() throws IllegalAccessException, InvocationTargetException {
                // Both sizes must be ready; if either is missing the node records that the sheet
                // is waiting and returns null. The thumbnail listener then fires a "thumbnail"
                // change so the sheet reads the value again.
                if (thumbnailService != null
                        && media != null
                        && media.thumbnailSupport()) {
                    Image small = thumbnailService.getThumbnail(media, PROPERTY_SHEET_THUMBNAIL_SIZE);
                    Image big = thumbnailService.getThumbnail(media, ThumbnailSize.LARGE);
                    if (big == null || small == null) {
                        expectSheetThumbnail = true;
                    } else {
                        return new ImagePair(small, big);
                    }
                }
                return null;
            }
        };
        mediaSet.put(thumbnailProp);
        // in and out points
        final Node.Property<String> inProp
                = new PropertySupport.ReadOnly<String>("in", String.class, "Inpoint", "Media inpoint") {
            { // anonymous constructor
                setHidden(true);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return Double.toString(media.getIn());
            }
        };
        mediaSet.put(inProp);
        final Node.Property<String> outProp
                = new PropertySupport.ReadOnly<String>("out", String.class, "Outpoint", "Media outpoint") {
            { // anonymous constructor
                setHidden(true);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return Double.toString(media.getOut());
            }
        };
        mediaSet.put(outProp);

        // hidden server file together with the sequence audio file
        final Node.Property<String> serverFileWithAudioProp
                = new PropertySupport.ReadOnly<String>("remoteFileAndAudioFile",
                        String.class, "Server File", "Server file") {
            { // anonymous constructor
                setHidden(true);
            }

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // A sequence with a non-empty audio file shows both, for example "seq.png +
                // track.wav"; anything else shows just the remote file.
                if (media.isSequence()
                        && media.getSequenceAudioFile() != null
                        && !"".equals(media.getSequenceAudioFile())) {

                    return media.getRemoteFile() + " + " + media.getSequenceAudioFile();
                } else {
                    return media.getRemoteFile();
                }
            }
        };
        mediaSet.put(serverFileWithAudioProp);

    }

    /**
     * Used by the thumbnail listener to tell whether a reported file belongs to this slot's media;
     * false when there is no slot or no media.
     */
    protected boolean hasRemotePath(String mediaRemotePath) {
        final MediaSlot slot = getLookup().lookup(MediaSlot.class);
        if (slot == null) {
            return false;
        }
        Media media = slot.getMedia();
        if (media == null) {
            return false;
        }
        String remotePath = media.getRemoteFile();
        return mediaRemotePath.equals(remotePath);
    }

    /**
     * For a sequence, a background thread cancels every pending transfer task addressed to this
     * slot in one bulk update and then releases the media from the library. A single-file transfer
     * cancels the one task being followed. An encoding task is not cancelled.
     */
    @Override
    public void cancelTask() {
        if (hasTransferTask) {
            Media media = getMedia();
            if (media.isSequence()) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    taskManager.bulkTaskUpdate(new BulkTaskUpdater() {

                        @Override
                        public boolean updateTask(Task task) {
                            // Tasks already running or finished are skipped; returning true
                            // reports that the task was changed.
                            if (task.getPayload() instanceof CommanderFtpTransferTaskPayload
                                    && PENDING_TASK_STATES.contains(task.getState())) {
                                CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) task.getPayload();
                                MediaSlot slot = getMediaSlot();
                                MediaLibraryAddress mediaLibraryAddress = payload.getMediaLibraryAddress();
                                if (mediaLibraryAddress == null) {
                                    return false;
                                }
                                MediaSlot payloadSlot = mediaLibraryAddress.getSlot();
                                if (slot.equals(payloadSlot)) {
                                    task.cancel(false);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    final MediaSlot slot = getLookup().lookup(MediaSlot.class);
                    MediaLibrary library = slot.getCollection().getLibrary();
                    library.releaseMedia(media, true);
                });
            } else {
                if (currentTransferTask != null) {
                    currentTransferTask.cancel(false);
                }
            }
        } else if (hasEncodingTask) {
            // can't cancel encoding, yet
        }
    }

    /**
     * Name of the phase for the task in progress, transfer first, or null with no task.
     */
    @Override
    public String getTaskName() {
        if (hasTransferTask) {
            return TransferMedia.Phase.TRANSFER.phaseName;
        } else if (hasEncodingTask) {
            return TransferMedia.Phase.ENCODING.phaseName;
        } else {
            return null;
        }
    }

    /**
     * The slot is only updated when the value differs, so setting the same fps fires no change.
     */
    @Override
    public void setFps(double fps) {
        final MediaSlot slot = getLookup().lookup(MediaSlot.class);
        final Media media = slot.getMedia();
        if (media != null && media.getFps() != fps) {
            slot.setMediaFps(fps);
        }
    }

    /**
     * With no media the dialog starts from 30 fps.
     */
    @Override
    public double getFps() {
        final Media media = getMedia();
        if (media == null) {
            // default when there is no media
            return 30;
        } else {
            return media.getFps();
        }
    }

    // PLUGIN COOKIES
    // - set fps in sequence FPS dialog
    @Override
    public String getNameForFpsDialog() {
        // use this cookie to have standard name displayed
        return getInitialName();
    }

    /**
     * Empty string and a warning when the slot holds no media.
     */
    @Override
    public String getInitialName() {
        Media media = getMedia();
        if (media != null) {
            return media.getName();
        }
        log.warn("Null media in getInitialName()");
        return "";
    }

    // PLUGIN COOKIES
    // - referenced in RenameDialog and used to validate name
    @Override
    public boolean validateName(String name) {
        return CodePointUtils.validateStringFor(name, true, true, true);
    }

    /**
     * A refused rename is logged rather than passed on to the dialog.
     */
    @Override
    public void rename(String name) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.setMediaName(name);
        } catch (IllegalStateException ex) {
            log.warn("Unable to rename media, error: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public boolean isRenamePossible() {
        return hasMedia();
    }

    protected boolean hasMedia() {
        return getMedia() != null;
    }

    /**
     * Renames every slot that uses the same remote file or the same input source; media of any
     * other type throws IllegalArgumentException, and a slot without media changes nothing.
     */
    @Override
    public void renameAll(String name) {
        MediaSlot thisSlot = getLookup().lookup(MediaSlot.class);
        MediaLibrary library = thisSlot.getCollection().getLibrary();
        Media thisMedia = thisSlot.getMedia();
        if (thisMedia != null) { // offline would also have media set
            Set<MediaSlot> mediaSlots;
            if (thisMedia instanceof RemoteFileMedia) {
                mediaSlots = library.getRemoteFileUsage(thisMedia.getRemoteFile());
            } else if (thisMedia instanceof InputMedia) {
                mediaSlots = library.getSourceUsage(((InputMedia) thisMedia).getSource());
            } else {
                throw new IllegalArgumentException("Unknown media class");
            }

            for (MediaSlot slot : mediaSlots) {
                slot.setMediaName(name);
            }
        }
    }

    /**
     * Only FileMedia carries a sequence audio file; for other media the call does nothing and the
     * getter returns null.
     */
    @Override
    public void setSequenceAudioFile(String audioFile) {
        MediaSlot thisSlot = getLookup().lookup(MediaSlot.class);
        Media thisMedia = thisSlot.getMedia();
        if (thisMedia != null && thisMedia instanceof FileMedia) {
            thisSlot.setMediaSequenceAudioFile(audioFile);
        }
    }

    @Override
    public String getSequenceAudioFile() {
        MediaSlot thisSlot = getLookup().lookup(MediaSlot.class);
        Media thisMedia = thisSlot.getMedia();
        if (thisMedia != null && thisMedia instanceof FileMedia) {
            return ((FileMedia) thisMedia).getSequenceAudioFile();
        }
        return null;
    }

    /**
     * An input gets the description the connection's input manager gives for its source, or an
     * empty string if that lookup throws. Text and SPX media get fixed names, and anything else
     * gets the file name of its remote path with "/" as separator.
     */
    @Override
    public String getDefaultName() {
        Media media = getMedia();
        if (media == null) {
            return "";
        }
        if (media instanceof InputMedia) {
            try {
                return connectionProject.getConnection()
                        .getInputManager()
                        .accessByFilename(((InputMedia) media).getSource())
                        .getDescription();

            } catch (IllegalArgumentException ex) {
                return "";
            } catch (NullPointerException npe) {
                return "";
            }
        }
        if (media instanceof TextMedia) {
            return "Text";
        }
        if (media instanceof SpxMedia) {
            return "SPX";
        }
        return FileUtils.getFileName(media.getRemoteFile(), "/");
    }

    @Override
    public ConnectionProject getConnectionProject() {
        return connectionProject;
    }

    /**
     * Only remote file media can be shown in the thumbnail panel.
     */
    @Override
    public boolean isValidThumbnailSource() {
        return hasMedia() && (getMedia() instanceof RemoteFileMedia);
    }

    @Override
    public String getMediaPathOnServer() {
        return null;
    }

    @Override
    public ThumbnailService getThumbnailService() {
        return getConnectionProject().getThumbnailService();
    }

    @Override
    public String getThumbnailTitle() {
        return getDisplayName();
    }

    /**
     * Returns a copy so the caller can edit it freely and hand it back to updateWebMediaFrom; the
     * stream, text, HTML and SPX pairs below work the same way.
     */
    @Override
    public WebMedia getWebMedia() {
        final Media media = getMedia();
        if (media == null) {
            return null;
        }
        if (media instanceof WebMedia) {
            return ((WebMedia) media.copy());
        } else {
            return null;
        }
    }

    /**
     * The slot applies the edited copy; a refusal signalled by IllegalStateException is only
     * logged.
     */
    @Override
    public void updateWebMediaFrom(WebMedia copy) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.updateWebMediaFrom(copy);
        } catch (IllegalStateException ex) {
            log.warn("Unable to update Web Media, error: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public StreamMedia getStreamMedia() {
        final Media media = getMedia();
        if (media == null) {
            return null;
        }
        if (media instanceof StreamMedia) {
            return ((StreamMedia) media.copy());
        } else {
            return null;
        }
    }

    @Override
    public void updateStreamMediaFrom(StreamMedia copy) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.updateStreamMediaFrom(copy);
        } catch (IllegalStateException ex) {
            log.warn("Unable to update Stream Media, error: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public TextMedia getTextMedia() {
        final Media media = getMedia();
        if (media == null) {
            return null;
        }
        if (media instanceof TextMedia) {
            return ((TextMedia) media.copy());
        } else {
            return null;
        }
    }

    @Override
    public void updateTextMediaFrom(TextMedia copy) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.updateTextMediaFrom(copy);
        } catch (IllegalStateException ex) {
            log.warn("Unable to update Text Media, error: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public HtmlMedia getHtmlMedia() {
        final Media media = getMedia();
        if (media == null) {
            return null;
        }
        if (media instanceof HtmlMedia) {
            return ((HtmlMedia) media.copy());
        } else {
            return null;
        }
    }

    @Override
    public void updateHtmlMediaFrom(HtmlMedia copy) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.updateHtmlMediaFrom(copy);
        } catch (IllegalStateException ex) {
            log.warn("Unable to update Html Media, error: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public SpxMedia getSpxMedia() {
        final Media media = getMedia();
        if (media == null) {
            return null;
        }
        if (media instanceof SpxMedia) {
            return ((SpxMedia) media.copy());
        } else {
            return null;
        }
    }

    @Override
    public void updateSpxMediaFrom(SpxMedia copy) {
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        try {
            slot.updateSpxMediaFrom(copy);
        } catch (IllegalStateException ex) {
            log.warn("Unable to update Html Media, error: " + ex.getLocalizedMessage());
        }
    }

}
