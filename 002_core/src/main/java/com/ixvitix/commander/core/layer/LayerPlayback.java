/*
 * Mirrors the playback state of one layer from a server control tree and writes playback requests
 * back into that tree. The create factory builds the object and then runs initialize, which
 * resolves each attribute under the layer's source path, attaches value listeners and parses every
 * value once so the cached fields start filled. Each parse method feeds a private setter that
 * fires a property change only when the value differs. The position is kept as a 0–1 fraction with
 * a nanoTime stamp, so callers can extrapolate it between server updates. Requests such as play,
 * seek, step, sync and media selection write attribute values; the cached play, request and
 * selection fields change only when the parse methods run.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.value.LayerMediaEndAction;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.paths.value.PlayStateReq;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.project.CounterProjectAnnotation;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.project.ProjectAnnotations;
import com.ixvitix.commander.core.sync.InvalidSyncItem;
import com.ixvitix.commander.core.sync.LayerSyncItem;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.Syncable;
import com.ixvitix.commander.core.sync.SyncableSupport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are equal when they share the same project and layer index, and they sort by layer
 * index alone.
 */
public class LayerPlayback implements Comparable<LayerPlayback>, Syncable {

    private static final long MINIMUM_LENGTH_FOR_MEDIA_TO_BE_SEEKABLE = 100000000L;

    private static final Logger log = LoggerFactory.getLogger(LayerPlayback.class);

    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    // Property names
    public static final String PROPERTY_MEDIA_END_ACTION = "mediaEndAction";
    public static final String PROPERTY_SERVER_PLAY_STATE = "serverPlayState";
    public static final String PROPERTY_PLAY_STATE_REQ = "playStateReq";
    public static final String PROPERTY_SYNC_SOURCE = "sourceSyncItem";
    public static final String PROPERTY_MEDIA_FILE = "mediaFile";
    public static final String PROPERTY_LENGTH = "length";
    public static final String PROPERTY_POSITION = "position";
    public static final String PROPERTY_SELECTED_MEDIA_ADDRESS = "selectedMediaAddress";
    public static final String PROPERTY_MEDIA_INOUT = "mediaInOut";
    public static final String PROPERTY_MEDIA_FPS = "mediaFps";
    public static final String PROPERTY_SEEK = "seek";

    /**
     * The key is a fixed constant, so every layer of a project asks the project annotations for
     * the same counter name and adds to one shared occurrence count.
     */
    private static final String INVALID_SYNC_SOURCE_ERROR_COUNTER_KEY = "com.ixvitix.commander.core.layer.LayerPlayback.INVALID_SYNC_SOURCE_ERROR";

    /**
     * With these limits, the first invalid sync id shows a dialog and posts a message, the second
     * and third only post a message, and later ones are only logged.
     */
    private static final long MAX_INVALID_SYNC_SOURCE_ERROR_DIALOG_COUNT = 1;
    private static final long MAX_INVALID_SYNC_SOURCE_ERROR_MESSAGE_COUNT = 3;

    private final Project project;
    /**
     * Null when the project is not a ConnectionProject; only requestMediaTransaction reads it, so
     * that method requires a connection project.
     */
    private final ConnectionProject connectionProject;
    private final int layerIndex;
    private final Control control;
    private final MediaLibrary mediaLibrary;

    private final SyncItemManager syncItemManager;

    /**
     * Built with this object's pcs, so sync source changes reach the same listeners as the other
     * properties.
     */
    private final SyncableSupport syncableSupport;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * This field and the attribute and control fields below are resolved in initialize and stay
     * null if only the constructor has run, which is why callers go through create.
     */
    private ControlAttribute<Long> mediaEndActionAttribute;
    private ControlAttribute<Long> playStateReqAttribute;

    private ControlAttribute<Double> mediaFpsAttribute;
    private ControlAttribute<Long> syncSourceAttribute;
    private ControlAttribute<Double> seekAttribute;
    private ControlAttribute<Long> playStateAttribute;
    private ControlAttribute<String> mediaFileAttribute;

    private ControlAttribute<Long> lengthAttribute;
    private ControlAttribute<Long> timecodeAttribute;
    private Control mediaSelectControl;
    private ControlAttribute<Long> selectedCollectionAttribute;
    private ControlAttribute<Long> selectedIndexAttribute;
    private ControlAttribute<Long> frameStepAttribute;

    /**
     * These three are set by the first parse calls in initialize and change only through their
     * private setters, which compare before firing.
     */
    private PlayState serverPlayState;
    private PlayStateReq playStateReq;
    private LayerMediaEndAction mediaEndAction;

    // Playback position tracking used for extrapolating the position between server updates
    private long certainPlaybackPositionTimestamp = System.nanoTime();
    /**
     * Nanoseconds that elapsed between the last certain position and the moment the server
     * reported PAUSE; while paused this fixed lapse replaces the live clock in the prediction.
     */
    private long pauseFreezeLapseNanos;
    private double lastCertainPlaybackPosition = 0.0;
    /**
     * Fraction of the media covered per nanosecond, 1 / mediaInfoLength; for a length of
     * 10,000,000,000 it is 1e-10, so a 5,000,000,000 ns lapse adds 0.5 to the position.
     */
    private double playbackNanoEquivalent = 0.0;

    /**
     * Null when the server reports an empty file name, which makes hasMedia return false.
     */
    private String mediaFile;
    /**
     * Compared directly with Timecode nanoseconds in seek(Timecode) and scaled by 0–1 fractions in
     * the timecode getters, so it is in nanoseconds; zero or less means no known length.
     */
    private long mediaInfoLength;

    /**
     * Set to collection 0, slot 0 in initialize before the first parse, so setSelectedMediaAddress
     * never calls equals on null.
     */
    private MediaLibraryAddress selectedMediaAddress;

    private double mediaFps;

    // In/out points of current media (0-1)
    private double currentMediaIn = 0;
    /**
     * Changed only by setMediaInOutInternal, either from the library media in parseInOut or from
     * the setMediaInOut methods.
     */
    private double currentMediaOut = 1;

    private final TimecodeFactory tcFactory;
    private final ColonTimecodeFormatter tcFormatter;
    /**
     * Kept in a field because WeakListeners holds the listener only weakly; without this strong
     * reference it could be collected and frame preference changes would stop reaching the
     * formatter.
     */
    private PropertyChangeListener configurationListener;

    public enum MediaModeControlType {
        LEGACY,
        NORMAL
    }

    /**
     * Does not touch any attribute; initialize must run afterwards before any other method uses
     * the attribute fields.
     */
    protected LayerPlayback(Project project, int layerIndex, Control control, MediaLibrary mediaLibrary) {
        this.project = project;
        this.connectionProject = (project instanceof ConnectionProject) ? (ConnectionProject) project : null;
        this.layerIndex = layerIndex;
        this.control = control;
        this.mediaLibrary = mediaLibrary;
        this.syncItemManager = project.getSyncItemManager();

        // The sync item that belongs to this layer's own index is handed to SyncableSupport
        // together with pcs.
        SyncItem syncItem = syncItemManager.getSyncItem(LayerSyncItem.layerIndexToLayerSyncItemId(layerIndex));
        this.syncableSupport = new SyncableSupport(syncItem, pcs);

        this.tcFactory = TimecodeFactory.getInstance();
        this.tcFormatter = new ColonTimecodeFormatter();

        // When no Configuration is registered in the default lookup, the formatter keeps its
        // default frame preference and no listener is attached.
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {
            tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            // The lambda re-reads the setting on each event rather than using the event's new
            // value.
            this.configurationListener = evt -> tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            configuration.addPropertyChangeListener("useFramesInTimecodes",
                WeakListeners.propertyChange(configurationListener, configuration)
            );
        }
    }

    /**
     * Runs initialize after the constructor returns, so the object is fully built before listeners
     * that call back into it are registered.
     */
    public static LayerPlayback create(Project project, int layerIndex, Control control, MediaLibrary mediaLibrary) {
        LayerPlayback playback = new LayerPlayback(project, layerIndex, control, mediaLibrary);
        playback.initialize();
        return playback;
    }

    /**
     * For each value the order is resolve, add listener, parse once, so the cached field holds the
     * current server value and follows later changes.
     */
    protected void initialize() {
        playStateReqAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getControl().getPlayStateReq(), Long.class);
        playStateReqAttribute.getEventBroker().addAttributeValueListener(ev -> parsePlayStateReq());
        parsePlayStateReq();

        mediaEndActionAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getControl().getMediaEndAction(), Long.class);
        mediaEndActionAttribute.getEventBroker().addAttributeValueListener(ev -> parseMediaEndAction());
        parseMediaEndAction();

        syncSourceAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getSync().getSource(), Long.class);
        syncSourceAttribute.getEventBroker().addAttributeValueListener(ev -> parseSyncSource());
        parseSyncSource();

        mediaFpsAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getMetadata().getFps(), Double.class);
        mediaFpsAttribute.getEventBroker().addAttributeValueListener(ev -> parseMediaFps());
        parseMediaFps();

        seekAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getControl().getSeek(), Double.class);

        playStateAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getInfo().getPlayState(), Long.class);

        mediaFileAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getInfo().getMediaFile(), String.class);

        lengthAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getInfo().getMediaLength(), Long.class);

        timecodeAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getInfo().getTimecode(), Long.class);

        // One listener on the whole info control reparses all four info values on any change
        // inside it.
        Control mediaInfoControl = this.control.resolveControl(layerPathBuilder.getSource().getInfo().build());
        mediaInfoControl.getEventBroker().addAttributeValueListener(ev -> {
            parseServerPlayState();
            parseMediaFile();
            parseLength();
            parseTimecode();
        });

        // Play state is parsed before the timecode because parseTimecode does nothing unless the
        // layer is playing or paused, and length comes before timecode because the position is
        // divided by mediaInfoLength.
        parseServerPlayState();
        parseMediaFile();
        parseLength();
        parseTimecode();

        selectedCollectionAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getSelection().getCollection(), Long.class);
        selectedIndexAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getSelection().getSlot(), Long.class);
        // Seeded before parseSelectedMedia because setSelectedMediaAddress calls equals on the
        // current address.
        selectedMediaAddress = new MediaLibraryAddress(mediaLibrary, 0, 0);

        mediaSelectControl = this.control.resolveControl(layerPathBuilder.getSource().getSelection().build());
        mediaSelectControl.getEventBroker().addAttributeValueListener(ev -> {
            parseSelectedMedia();
            parseInOut();
        });

        // In/out points are not parsed here; they are read once the library reports it was
        // applied, and afterwards on selection changes.
        parseSelectedMedia();
        // Reparse in/out once the media library has been applied, then stop listening.
        mediaLibrary.getEventBroker().addMediaLibraryListener(
            new MediaLibraryListenerAdapter() {
                @Override
                public void receivedLibraryApplied() {
                    parseInOut();
                    mediaLibrary.getEventBroker().removeMediaLibraryListener(this);
                }
            }
        );

        // Only written by step; nothing here listens to it.
        frameStepAttribute = this.control.resolveAttribute(layerPathBuilder.getSource().getTools().getStep(), Long.class);
    }

    private void parseMediaFps() {
        setMediaFps(mediaFpsAttribute.getValue());
    }

    private void parseMediaEndAction() {
        Long actionId = mediaEndActionAttribute.getValue();
        LayerMediaEndAction action = LayerMediaEndAction.softValueOf(actionId);
        setMediaEndAction(action);
    }

    /**
     * The assertion is checked only when assertions are enabled; intValue keeps the low 32 bits of
     * the long. An id that the sync item manager does not know is routed to the invalid-source
     * handling instead of being applied.
     */
    private void parseSyncSource() {
        Long newSyncSourceLongId = syncSourceAttribute.getValue();
        assert newSyncSourceLongId <= Integer.MAX_VALUE :
               "Sync source id too large to be converted to integer [" + newSyncSourceLongId + "]";

        int newSyncSourceId = newSyncSourceLongId.intValue();

        SyncItem newSyncSource = syncItemManager.getSyncItem(newSyncSourceId);
        if (newSyncSource == null) {
            handleInvalidSyncSourceId(newSyncSourceId);
        } else {
            setSourceSyncItem(newSyncSource);
        }
    }

    /**
     * The counter is incremented before it is read, so occurrences are numbered from 1; every
     * occurrence is logged, the dialog and message log are gated by their limits, and the source
     * is then set to the InvalidSyncItem instance.
     */
    private void handleInvalidSyncSourceId(int syncSourceId) {
        ProjectAnnotations projectAnnoatations = project.getAnnotations();
        CounterProjectAnnotation invalidSyncSourceErrorCounter = projectAnnoatations.getCounterAnnotation(INVALID_SYNC_SOURCE_ERROR_COUNTER_KEY);
        long syncSourceErrorCount = invalidSyncSourceErrorCounter.incrementAndGetCount();

        log.error("The server sent an invalid sync source id [{}] for layer index [{}] (error occurrence [{}])", syncSourceId, layerIndex, syncSourceErrorCount);

        maybeShowInvalidSyncSourceErrorDialog(syncSourceId, syncSourceErrorCount, MAX_INVALID_SYNC_SOURCE_ERROR_DIALOG_COUNT);
        maybePostInvalidSyncSourceErrorToMessageLog(syncSourceId, syncSourceErrorCount, MAX_INVALID_SYNC_SOURCE_ERROR_MESSAGE_COUNT);

        setSourceSyncItem(InvalidSyncItem.getInstance());
    }

    private void maybeShowInvalidSyncSourceErrorDialog(int invalidSyncSourceId, long occurrenceNumber, long maxDialogCount) {
        // The occurrence number is 1-based, so a limit of 1 lets only the first occurrence
        // through.
        if (occurrenceNumber <= maxDialogCount) {
            showInvalidSyncSourceErrorDialog(invalidSyncSourceId, occurrenceNumber, maxDialogCount);
        }
    }

    private void showInvalidSyncSourceErrorDialog(int invalidSyncSourceId, long occurrenceNumber, long maxDialogCount) {
        // The four arguments fill the bundle message placeholders in this order: invalid id,
        // 1-based layer number, occurrence number, dialog limit.
        DialogUtils.notifyLater(NbBundle.getMessage(
                                   LayerPlayback.class,
                                   "LayerPlayback.invalidSyncValue.dialog",
                                   new Object[]{
                                       invalidSyncSourceId,
                                       getLayerNumber(),
                                       occurrenceNumber,
                                       maxDialogCount
                                   }
                               ),
                               DialogType.ERROR
        );
    }

    private void maybePostInvalidSyncSourceErrorToMessageLog(int invalidSyncSourceId, long occurrenceNumber, long maxMessageCount) {
        if (occurrenceNumber <= maxMessageCount) {
            postInvalidSyncSourceErrorToMessageLog(invalidSyncSourceId, occurrenceNumber, maxMessageCount);
        }
    }

    private void postInvalidSyncSourceErrorToMessageLog(int invalidSyncSourceId, long occurrenceNumber, long maxMessageCount) {
        // The title key takes no arguments; the text key gets the same four values as the dialog,
        // with the message limit in last place.
        MessageLogUtils.postError(LayerPlayback.class,
                                  "LayerPlayback.invalidSyncValue.msgTitle",
                                  MessageLogUtils.EMPTY_ARGUMENTS,
                                  "LayerPlayback.invalidSyncValue.msgText",
                                  new Object[]{
                                      invalidSyncSourceId,
                                      getLayerNumber(),
                                      occurrenceNumber,
                                      maxMessageCount
                                  }
        );
    }

    /**
     * Goes through setServerPlayState so the position-tracking transitions run together with the
     * state change.
     */
    private void parseServerPlayState() {
        Long stateId = playStateAttribute.getValue();
        PlayState state = PlayState.valueOf(stateId.longValue());
        setServerPlayState(state);
    }

    private void parsePlayStateReq() {
        Long stateId = playStateReqAttribute.getValue();
        PlayStateReq req = PlayStateReq.valueOf(stateId.longValue());
        setPlayStateReq(req);
    }

    /**
     * Maps the server's empty string to null so hasMedia reports no media.
     */
    private void parseMediaFile() {
        String serverValue = mediaFileAttribute.getValue();
        if (serverValue.isEmpty()) {
            setMediaFile(null);
        } else {
            setMediaFile(serverValue);
        }
    }

    /**
     * The rate used for prediction is recomputed only when the length changes; a length of zero or
     * less gives rate 0, so the predicted position stays at the last certain one. Example: length
     * 2,000,000,000 gives a rate of 5e-10 per nanosecond.
     */
    private void parseLength() {
        long newMediaInfoLength = lengthAttribute.getValue();
        if (mediaInfoLength != newMediaInfoLength) {
            long oldValue = mediaInfoLength;
            mediaInfoLength = newMediaInfoLength;
            if (newMediaInfoLength > 0) {
                playbackNanoEquivalent = 1.0 / newMediaInfoLength;
            } else {
                playbackNanoEquivalent = 0.0;
            }
            pcs.firePropertyChange(PROPERTY_LENGTH, oldValue, newMediaInfoLength);
        }
    }

    /**
     * Ignored unless the layer is playing or paused. A timecode of 3,000,000,000 with length
     * 12,000,000,000 gives 0.25; a timecode at or past the length gives 1, and a negative timecode
     * or unknown length gives 0. The timestamp restarts extrapolation from this update, and
     * PropertyChangeSupport drops the event when old and new positions are equal.
     */
    private void parseTimecode() {
        if (hasPlaybackPosition()) {
            long timecode = timecodeAttribute.getValue();
            double oldValue = lastCertainPlaybackPosition;
            if (timecode >= 0 && mediaInfoLength > 0) {
                if (timecode >= mediaInfoLength) {
                    lastCertainPlaybackPosition = 1;
                } else {
                    lastCertainPlaybackPosition = timecode / (double) mediaInfoLength;
                }
            } else {
                lastCertainPlaybackPosition = 0;
            }
            certainPlaybackPositionTimestamp = System.nanoTime();
            pcs.firePropertyChange(PROPERTY_POSITION, oldValue, lastCertainPlaybackPosition);
        }
    }

    /**
     * Both values are narrowed with intValue and wrapped in a new address, which is applied only
     * if it differs by equals from the current one.
     */
    private void parseSelectedMedia() {
        int selectedCollection = selectedCollectionAttribute.getValue().intValue();
        int selectedIndex = selectedIndexAttribute.getValue().intValue();
        MediaLibraryAddress address = new MediaLibraryAddress(mediaLibrary, selectedCollection, selectedIndex);
        setSelectedMediaAddress(address);
    }

    /**
     * Reads in/out from the media in the selected library slot; with no media there, the previous
     * in/out values are kept and no event is fired.
     */
    private void parseInOut() {
        if (selectedMediaAddress != null) {
            Media media = selectedMediaAddress.getMedia();
            if (media != null) {
                setMediaInOutInternal(media.getIn(), media.getOut(), true);
            }
        }
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    /**
     * One-based layer number used in the user-facing dialog and message texts.
     */
    public int getLayerNumber() {
        return layerIndex + 1;
    }

    public Control getControl() {
        return control;
    }

    public MediaLibraryAddress getSelectedMediaAddress() {
        return selectedMediaAddress;
    }

    /**
     * Like the other private setters, captures the old value before assigning so the event carries
     * both; nothing fires when the new value equals the current one.
     */
    private void setSelectedMediaAddress(MediaLibraryAddress selectedMediaAddress) {
        if (!this.selectedMediaAddress.equals(selectedMediaAddress)) {
            Object oldValue = this.selectedMediaAddress;
            this.selectedMediaAddress = selectedMediaAddress;
            pcs.firePropertyChange(PROPERTY_SELECTED_MEDIA_ADDRESS, oldValue, selectedMediaAddress);
        }
    }

    public LayerMediaEndAction getMediaEndAction() {
        return mediaEndAction;
    }

    private void setMediaEndAction(LayerMediaEndAction mediaEndAction) {
        if (this.mediaEndAction != mediaEndAction) {
            Object oldAction = this.mediaEndAction;
            this.mediaEndAction = mediaEndAction;
            pcs.firePropertyChange(PROPERTY_MEDIA_END_ACTION, oldAction, mediaEndAction);
        }
    }

    public double getMediaFps() {
        return mediaFps;
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
     */
    private void setMediaFps(double fps) {
        if (Double.compare(mediaFps, fps) != 0) {
            double old = mediaFps;
            mediaFps = fps;
            pcs.firePropertyChange(PROPERTY_MEDIA_FPS, old, mediaFps);
        }
    }

    @Override
    public SyncItem getTargetSyncItem() {
        return syncableSupport.getTargetSyncItem();
    }

    @Override
    public SyncItem getSourceSyncItem() {
        return syncableSupport.getSourceSyncItem();
    }

    @Override
    public void setSourceSyncItem(SyncItem sourceSyncItem) {
        syncableSupport.setSourceSyncItem(sourceSyncItem);
    }

    /**
     * Any source other than the NullSyncItem instance counts as synced, and canSeek returns false
     * while synced.
     */
    public boolean isSynced() {
        return !NullSyncItem.getInstance().equals(getSourceSyncItem());
    }

    public PlayStateReq getPlayStateReq() {
        return playStateReq;
    }

    private void setPlayStateReq(PlayStateReq playStateReq) {
        if (this.playStateReq != playStateReq) {
            Object oldReq = this.playStateReq;
            this.playStateReq = playStateReq;
            pcs.firePropertyChange(PROPERTY_PLAY_STATE_REQ, oldReq, playStateReq);
        }
    }

    public PlayState getServerPlayState() {
        return serverPlayState;
    }

    public boolean isPlaying() {
        return serverPlayState == PlayState.PLAY;
    }

    public boolean isPaused() {
        return serverPlayState == PlayState.PAUSE;
    }

    public boolean isStopped() {
        return serverPlayState == PlayState.STOP;
    }

    public boolean isError() {
        return serverPlayState == PlayState.ERROR;
    }

    public boolean hasMedia() {
        return mediaFile != null;
    }

    /**
     * Gates both parseTimecode and canSeek; only PLAY and PAUSE carry a meaningful position.
     */
    public boolean hasPlaybackPosition() {
        return isPlaying() || isPaused();
    }

    /**
     * Always returns true.
     *
     * @return true
     */
    public boolean hasSensibleLength() {
        boolean sensibleLength = true;
        return sensibleLength;
    }

    /**
     * Returns true if the server-reported play state matches the requested play
     * state
     *
     * @return true if the server play state is the one expected for the request
     */
    public boolean isInRequestedPlayState() {
        // Compares the server state with the state derived from the current request; they differ,
        // for example, between a request and the server reporting the matching state.
        PlayState expectedPlayState = PlayStateReq.getPlayStateExpectation(getPlayStateReq());
        return expectedPlayState.equals(getServerPlayState());
    }

    /**
     * PAUSE freezes the lapse since the last update; PAUSE to PLAY moves the timestamp back by
     * that lapse so extrapolation resumes where it stopped; any other state resets the position.
     * Example: paused 2,000,000,000 ns after the last update and resumed at time T, the timestamp
     * becomes T − 2,000,000,000. The tracking update runs before the event, so listeners read
     * consistent positions.
     */
    private void setServerPlayState(PlayState serverPlayState) {
        if (this.serverPlayState != serverPlayState) {
            PlayState oldPlayState = this.serverPlayState;
            this.serverPlayState = serverPlayState;
            if (serverPlayState == PlayState.PAUSE) {
                // Update current position and save it - this will be
                // used when extrapolating the position from this moment
                // onwards.
                freezePlaybackPosition();
            } else if (serverPlayState == PlayState.PLAY) {
                if (oldPlayState == PlayState.PAUSE) {
                    // If old playing state was paused, update the last
                    // position so that it's identical with the saved one.
                    unfreezePlaybackPosition();
                }
            } else {
                // Either STOP or ERROR - reset playback position.
                resetPlaybackPosition();
            }
            pcs.firePropertyChange(PROPERTY_SERVER_PLAY_STATE, oldPlayState, serverPlayState);
        }
    }

    /**
     * Each request writes only the request attribute; playStateReq changes when parsePlayStateReq
     * runs on the attribute's value event.
     */
    public void requestPlay() {
        playStateReqAttribute.setValue(PlayStateReq.PLAY.getLongId(), false, true);
    }

    public void requestPause() {
        playStateReqAttribute.setValue(PlayStateReq.PAUSE.getLongId(), false, true);
    }

    public void requestStop() {
        playStateReqAttribute.setValue(PlayStateReq.STOP.getLongId(), false, true);
    }

    /**
     * Invalid items are rejected before anything is written; the applied source follows through
     * parseSyncSource.
     */
    public void requestSyncTo(SyncItem syncItem) {
        if (!syncItem.isValid()) {
            throw new IllegalArgumentException("Cannot request sync to an invalid source");
        }

        syncSourceAttribute.setValue((long) syncItem.getId());
    }

    /**
     * Stepping additionally requires the pause state on top of the seek conditions.
     */
    public boolean canStep() {
        return canSeek() && isPaused();
    }

    /**
     * Requires a play or pause state, no sync source and a loaded media file; the seek methods
     * themselves do not check this.
     */
    public boolean canSeek() {
        return hasPlaybackPosition() && !isSynced() && hasMedia();
    }

    /**
     * Both ends are inclusive, so 0 and 1 are accepted.
     */
    public void seek(double position) {
        if ((position < 0) || (position > 1)) {
            throw new IllegalArgumentException("Position 0.0-1.0 expected");
        }
        seekAttribute.setValue(position, false, true);
    }

    public void seek(Timecode timecode) {
        // Note: doesn't care of media in-out
        long tcNanos = timecode.getNanoseconds();
        if (tcNanos > mediaInfoLength) {
            throw new IllegalArgumentException("Position exceeds media length");
        }
        // Example: 5,000,000,000 ns in a 20,000,000,000 ns media gives 0.25; a negative timecode
        // gives a negative fraction, which seek(double) rejects.
        double seekPoint = tcNanos / (double) mediaInfoLength;
        seek(seekPoint);
    }

    public void seekAndSetMediaInOut(double position, double in, double out) {
        if ((position < 0) || (position > 1)) {
            throw new IllegalArgumentException("Position 0.0-1.0 expected");
        }
        // In/out are applied first, so an out-of-range in or out throws before the seek is
        // written; with no media in the slot the in/out call does nothing and the seek still goes
        // out.
        setMediaInOut(in, out);
        seekAttribute.setValue(position, false, true);
    }

    /**
     * Returns without seeking when the slot has no media, even if useInOut is false. Trace with
     * length 10,000,000,000, in 0.1, out 0.9 and useInOut: mediaIn is 1e9 and mediaOut 9e9. A
     * position of 3e9 gives 0.3. A position of −2e9 is measured back from the out point, giving
     * (9e9 − 2e9) / 1e10 = 0.7. Zero takes the relative branch and lands on the out point.
     */
    public void seekNanos(long positionLong, boolean useInOut) {
        double position = positionLong;
        Media media = getSelectedMediaAddress().getMedia();
        if (media == null) {
            log.warn("Null media, cannot use in out");
            return;
        }

        double mediaIn;
        double mediaOut;

        if (useInOut) {
            mediaIn = mediaInfoLength * media.getIn();
            mediaOut = mediaInfoLength * media.getOut();
        } else {
            mediaIn = 0;
            mediaOut = mediaInfoLength;
        }

        double newPosition;

        if (position > 0) {
            // Absolute seeking
            if (position + mediaIn > mediaOut) {
                position = mediaOut;
            }
            newPosition = position / mediaInfoLength;
        } else {
            // Seeking relative to the out point
            double playLength = mediaOut - mediaIn;
            // A backwards distance longer than the in-to-out span is limited so the result lands
            // on the in point.
            if ((-position) > playLength) {
                position = -playLength;
            }
            newPosition = (mediaOut + position) / mediaInfoLength;
        }

        seek(newPosition);
    }

    /**
     * The in point is already a 0–1 fraction, so it is passed to seek unchanged; seekOut works the
     * same way with the out point.
     */
    public void seekIn() {
        Media media = getSelectedMediaAddress().getMedia();
        if (media == null) {
            log.warn("Null media, cannot use in out");
            return;
        }
        seek(media.getIn());
    }

    public void seekOut() {
        Media media = getSelectedMediaAddress().getMedia();
        if (media == null) {
            log.warn("Null media, cannot use in out");
            return;
        }
        seek(media.getOut());
    }

    /**
     * Works from the last certain position, not the predicted one, and wraps around the media
     * length. Example with length 1e10: 0.9 plus 2e9 is 11e9, wrapped to 1e9, giving 0.1; 0.1
     * minus 3e9 is −2e9, wrapped to 8e9, giving 0.8. The loops also handle amounts longer than the
     * media.
     */
    public void relativeSeekNanos(long amount) {
        if (mediaInfoLength <= 0) {
            // No known length to wrap around
            return;
        }
        double currentPosition = lastCertainPlaybackPosition * mediaInfoLength;
        double newPosition = currentPosition + amount;
        // Normalize
        while (newPosition < 0) {
            newPosition += mediaInfoLength;
        }
        while (newPosition > mediaInfoLength) {
            newPosition -= mediaInfoLength;
        }
        double newPositionNormalized = newPosition / mediaInfoLength;
        seek(newPositionNormalized);
    }

    public void setMediaInOut(Timecode in, Timecode out) {
        // Converts both timecodes to fractions of the media length; the range check happens in the
        // overload this calls.
        double inpoint = in.getNanoseconds() / (double) mediaInfoLength;
        double outpoint = out.getNanoseconds() / (double) mediaInfoLength;
        setMediaInOut(inpoint, outpoint);
    }

    /**
     * Each point is checked against 0–1 on its own, and in greater than out is not rejected;
     * getInOutLength and getRemainingOutLength clamp negative spans to zero. The slot is updated
     * first, then the local copy, and nothing happens when the slot holds no media.
     */
    public void setMediaInOut(double in, double out) {
        if (in < 0 || in > 1) {
            throw new IllegalArgumentException("In 0.0-1.0 expected");
        }
        if (out < 0 || out > 1) {
            throw new IllegalArgumentException("Out 0.0-1.0 expected");
        }

        MediaLibraryAddress mediaAddress = getSelectedMediaAddress();
        MediaSlot slot = mediaAddress.getSlot();

        if (slot.getMedia() != null) {
            slot.setMediaInOut(in, out);
            setMediaInOutInternal(in, out, true);
        }

    }

    private void setMediaInOutInternal(double in, double out, boolean fireEvent) {
        this.currentMediaIn = in;
        this.currentMediaOut = out;
        if (fireEvent) {
            // Old and new are both null, and PropertyChangeSupport does not suppress that case, so
            // every call fires an event and listeners must read the in/out values themselves.
            pcs.firePropertyChange(PROPERTY_MEDIA_INOUT, null, null);
        }
    }

    /**
     * Keeps the slot media's current out point and changes only the in point; setMediaOut mirrors
     * this for the out point.
     */
    public void setMediaIn(double in) {
        MediaLibraryAddress mediaAddress = getSelectedMediaAddress();
        MediaSlot slot = mediaAddress.getSlot();

        if (slot.getMedia() != null) {
            setMediaInOut(in, slot.getMedia().getOut());
        }
    }

    public void setMediaOut(double out) {
        MediaLibraryAddress mediaAddress = getSelectedMediaAddress();
        MediaSlot slot = mediaAddress.getSlot();

        if (slot.getMedia() != null) {
            setMediaInOut(slot.getMedia().getIn(), out);
        }
    }

    /**
     * Writes the frame count to the step attribute without checking canStep.
     */
    public void step(long frames) {
        frameStepAttribute.setValue(frames, false, true);
    }

    public void requestMedia(int collectionIndex, int slotIndex) {
        requestMedia(collectionIndex, slotIndex, false);
    }

    public void requestMedia(int collectionIndex, int slotIndex, boolean requestPlay) {

        // Comparing a Long with an int unboxes the Long, so these are numeric comparisons.
        boolean collectionChange = selectedCollectionAttribute.getValue() != collectionIndex;
        boolean slotChange = selectedIndexAttribute.getValue() != slotIndex;
        boolean playChange = requestPlay && !isPlaying();

        boolean change = collectionChange || slotChange || playChange;

        // When collection, slot and play state already match, nothing is written at all.
        if (!change) {
            return;
        }

        // Only the call that started the bulk change finishes it, so when an outer caller already
        // holds a bulk change, finishing is left to that caller.
        boolean startedBulk = mediaSelectControl.getEventBroker().startBulkChange();

        try {
            if (collectionChange) {
                selectedCollectionAttribute.setValue((long) collectionIndex);
            }

            if (slotChange) {
                selectedIndexAttribute.setValue((long) slotIndex);
            }

            if (playChange) {
                requestPlay();
            }
        } finally {
            if (startedBulk) {
                mediaSelectControl.getEventBroker().finishBulkChange(true, true, false);
            }
        }
    }

    // The same as requestMedia but this does all changes inside a transaction.
    public void requestMediaTransaction(int collectionIndex, int slotIndex, boolean requestPlay) {
        boolean collectionChange = selectedCollectionAttribute.getValue() != collectionIndex;
        boolean slotChange = selectedIndexAttribute.getValue() != slotIndex;
        boolean playChange = requestPlay && !isPlaying();

        boolean change = collectionChange || slotChange || playChange;

        if (!change) {
            return;
        }

        boolean startedBulk = mediaSelectControl.getEventBroker().startBulkChange();
        // The transaction opens after the bulk change starts, and the commit in finally runs after
        // the bulk change is finished, even when a write throws.
        connectionProject.getConnection().transactionBegin();

        try {
            if (collectionChange) {
                selectedCollectionAttribute.setValue((long) collectionIndex);
            }

            if (slotChange) {
                selectedIndexAttribute.setValue((long) slotIndex);
            }

            if (playChange) {
                requestPlay();
            }
        } finally {
            if (startedBulk) {
                mediaSelectControl.getEventBroker().finishBulkChange(true, false, false);
            }
            connectionProject.getConnection().transactionCommit();
        }
    }

    /**
     * Get the last received playback position
     *
     * @return Playback position, 0.0-1.0
     */
    public double getLastCertainPlaybackPosition() {
        return lastCertainPlaybackPosition;
    }

    /**
     * Get the predicted value of playback position (0.0-1.0) based on the last
     * certain value of playback position and the time that has elapsed from that
     * certain playback position value.
     *
     * @return Predicted playback position, 0.0-1.0
     */
    public double getPredictedPlaybackPosition() {
        PlayState playState = getServerPlayState();
        if ((playState == PlayState.PLAY) || (playState == PlayState.PAUSE)) {
            long lapseNanos;
            if (playState == PlayState.PAUSE) {
                // While paused the frozen lapse keeps the prediction fixed. Example while playing:
                // last position 0.25, rate 1e-10 and 2,000,000,000 ns since the update give 0.45;
                // the result is capped at 1.
                lapseNanos = pauseFreezeLapseNanos;
            } else {
                lapseNanos = System.nanoTime() - certainPlaybackPositionTimestamp;
                // Lapse might become negative if system clock shifts (e.g.
                // because of time synchronization)
                if (lapseNanos < 0) {
                    lapseNanos = 0;
                }
            }
            double lapsePositionIncrease = playbackNanoEquivalent * lapseNanos;
            return Math.min(1, lastCertainPlaybackPosition + lapsePositionIncrease);
        } else {
            // STOP, ERROR or a missing state yield position 0.
            return 0;
        }
    }

    public Timecode getLastCertainPlaybackPositionTimecode() {
        if (mediaInfoLength <= 0) {
            // With no known length the timecode is zero; the frame rate is read from the attribute
            // at call time, not from the cached mediaFps.
            return tcFactory.createNanosecondsTimecode(0, mediaFpsAttribute.getValue());
        }

        long tcNanos = Math.round(getLastCertainPlaybackPosition() * mediaInfoLength);
        return tcFactory.createNanosecondsTimecode(tcNanos, mediaFpsAttribute.getValue());
    }

    public Timecode getLastCertainPlaybackPositionTimecodeFromIn() {
        return getLastCertainPlaybackPositionTimecodeFromIn(getLastCertainPlaybackPosition());
    }

    public Timecode getLastCertainPlaybackPositionTimecodeFromIn(double position) {
        if (mediaInfoLength <= 0) {
            return tcFactory.createNanosecondsTimecode(0, mediaFpsAttribute.getValue());
        }

        // Measured from the current in point, so a position before the in point gives negative
        // nanoseconds. Example: position 0.5, in 0.2, length 1e10 give 3,000,000,000.
        long tcNanos = Math.round((position - currentMediaIn) * mediaInfoLength);
        return tcFactory.createNanosecondsTimecode(tcNanos, mediaFpsAttribute.getValue());
    }

    public String getPredictedPlaybackPositionString() {
        if (mediaInfoLength <= 0) {
            // Formatted with the configuration-driven frame preference set on tcFormatter.
            return tcFormatter.format(tcFactory.createNanosecondsTimecode(0, mediaFpsAttribute.getValue()));
        }

        long tcNanos = Math.round(getPredictedPlaybackPosition() * mediaInfoLength);
        return tcFormatter.format(tcFactory.createNanosecondsTimecode(tcNanos, mediaFpsAttribute.getValue()));
    }

    public String getMediaFile() {
        return mediaFile;
    }

    private void setMediaFile(String mediaFile) {
        if (!ApiUtils.nnEquals(this.mediaFile, mediaFile)) {
            String oldMediaFile = this.mediaFile;
            this.mediaFile = mediaFile;
            pcs.firePropertyChange(PROPERTY_MEDIA_FILE, oldMediaFile, mediaFile);
        }
    }

    public long getRemainingMediaLength() {
        // Example: position 0.75 with length 8,000,000,000 leaves 2,000,000,000 ns to the media
        // end, ignoring the out point.
        return Math.round((1.0 - getLastCertainPlaybackPosition()) * mediaInfoLength);
    }

    public long getRemainingOutLength() {
        return getRemainingOutLength(getLastCertainPlaybackPosition());
    }

    public long getRemainingOutLength(double playbackPosition) {
        // Clamped at zero once the position passes the out point. Example: out 0.8, position 0.5,
        // length 1e10 give 3,000,000,000.
        double remaining = currentMediaOut - playbackPosition;
        remaining = Math.max(0, remaining);
        return Math.round(remaining * mediaInfoLength);
    }

    public long getMediaInfoLength() {
        return mediaInfoLength;
    }

    public long getInOutLength() {
        // Example: in 0.1, out 0.6 and length 1e10 give 5,000,000,000; a reversed in/out gives 0.
        double inOut = currentMediaOut - currentMediaIn;
        inOut = Math.max(0, inOut);
        return Math.round(mediaInfoLength * inOut);
    }

    /**
     * Also clears the frozen lapse so a later PAUSE to PLAY transition does not reuse an old
     * value.
     */
    private void resetPlaybackPosition() {
        lastCertainPlaybackPosition = 0;
        certainPlaybackPositionTimestamp = System.nanoTime();
        pauseFreezeLapseNanos = 0l;
    }

    private void freezePlaybackPosition() {
        // Measured from the last certain update, so the pause keeps the distance already
        // extrapolated.
        pauseFreezeLapseNanos = System.nanoTime() - certainPlaybackPositionTimestamp;
        if (pauseFreezeLapseNanos < 0) {
            // Can be also negative if the system time shifts
            pauseFreezeLapseNanos = 0;
        }
    }

    private void unfreezePlaybackPosition() {
        // Backdates the timestamp by the frozen lapse so the live lapse continues from the paused
        // value instead of jumping.
        certainPlaybackPositionTimestamp = System.nanoTime() - pauseFreezeLapseNanos;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LayerPlayback other = (LayerPlayback) obj;
        // Equality and hashCode both use only project and layer index, so the two stay consistent.
        if (this.project != other.project && (this.project == null || !this.project.equals(other.project))) {
            return false;
        }
        if (this.layerIndex != other.layerIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (this.project != null ? this.project.hashCode() : 0);
        hash = 31 * hash + this.layerIndex;
        return hash;
    }

    @Override
    public int compareTo(LayerPlayback o) {
        // Looks only at the layer index, so layers of different projects with the same index
        // compare as 0 although they are not equal.
        return Integer.valueOf(layerIndex).compareTo(o.layerIndex);
    }

    /**
     * See ColonTimecodeFormatter for settings.
     */
    public String formatTime(Timecode tc) {
        return tcFormatter.format(tc);
    }

    /**
     * Formats a nanosecond value using the media frame rate.
     *
     * @param ns time in nanoseconds
     * @return formatted timecode
     */
    public String formatTime(Long ns) {
        // Uses the frame rate from the attribute at call time, and does not check the media length
        // or range of the value.
        return tcFormatter.format(tcFactory.createNanosecondsTimecode(ns, mediaFpsAttribute.getValue()));
    }
}
