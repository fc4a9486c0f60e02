/*
 * Mirrors one cue stack playback of the project's control model. initialize resolves the select,
 * control, options and optional sync attributes under the playback control and registers listeners
 * on them. Each listener re-reads one attribute into a cached field and fires a property change
 * only when the value differs. Request methods write attribute values rather than fields, so
 * cached values follow once the model reports back; select is the exception, since it also sets
 * the selected key directly. The lookup carries the project and a playback key, and holds the go
 * and release cookies while a stack entry is selected. Use create so that initialize runs before
 * anything else.
 */
package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.google.common.base.Objects;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackPlaybackTrigger;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.CueStackPlaybackPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.EdtExecutor;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.background.ScheduledExecutorServiceProvider;
import com.ixvitix.commander.core.connection.CueStackCacheRequestMessage;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.CueStackPlaybackSyncItem;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.SyncItemRole;
import com.ixvitix.commander.core.sync.SyncableSupport;
import com.ixvitix.commander.core.sync.TimecodedSyncable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;

/**
 * Implements TimecodedSyncable by handing source and target sync items to SyncableSupport, while
 * also pushing a chosen source into the model's sync source attribute.
 */
public class CueStackPlayback implements Lookup.Provider, TimecodedSyncable {

    private static final Logger log = LoggerFactory.getLogger(CueStackPlayback.class);

    /**
     * Paths from this builder are resolved against the playback control, so they address
     * attributes relative to one playback.
     */
    private static final CueStackPlaybackPathBuilder pathBuilder = new CueStackPlaybackPathBuilder();

    /**
     * Property names passed to firePropertyChange; the sync timecode and offset events use literal
     * names instead of constants.
     */
    public static final String PROPERTY_SELECTED_KEY = "selectedKey";
    public static final String PROPERTY_ALWAYS_WAIT_TRIGGER = "alwaysWaitTrigger";
    public static final String PROPERTY_TRACKING = "tracking";
    public static final String PROPERTY_SYNC_SOURCE = "sourceSyncItem";

    private final Project project;

    private final int playbackIndex;

    private final Control control;

    private final PlaybackGoCookie goCookie;
    private final PlaybackReleaseCookie stopCookie;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    // control model plumbing

    private Control selectControl;

    /**
     * All attributes are resolved in initialize; none are usable before create has run it.
     */
    private ControlAttribute<Long> cueStackAttribute;
    private ControlAttribute<Long> majorAttribute;
    private ControlAttribute<Long> minorAttribute;
    private ControlAttribute<Long> selectTrackingAttribute;
    /**
     * The four sync attributes stay null when initialize finds no sync sub-control, and their
     * listeners and initial parses are then skipped.
     */
    private ControlAttribute<Long> syncSourceAttribute;
    private ControlAttribute<Long> syncTimecodeAttribute;
    private ControlAttribute<Long> syncInputOffsetAttribute;
    private ControlAttribute<Long> syncOutputOffsetAttribute;

    /**
     * Set only for the length of a select call, so selection events raised while select writes the
     * attributes itself do not start a reparse; selectInternal sets the key on its own.
     */
    private boolean suppressSelectionEvent;

    private ControlAttribute<Long> triggerAttribute;
    private ControlAttribute<Boolean> alwaysWaitTriggerAttribute;
    /**
     * May be null; parseTracking checks for this before reading.
     */
    private ControlAttribute<Long> trackingAttribute;

    // cached values exported to listeners

    private CueStackEntryKey selectedKey;

    /**
     * Starts as false, so a first read of false fires no event.
     */
    private boolean alwaysWaitTrigger;
    /**
     * Starts as null, so the first valid read always fires a tracking change.
     */
    private CueTracking tracking;

    private SyncItem syncSource;
    private Timecode syncTimecode;
    private Timecode syncInputOffset;
    private Timecode syncOutputOffset;

    private final TimecodeFactory tcFactory;

    // parts exposed with lookup

    private final InstanceContent instanceContent;
    private final Lookup lookup;

    /**
     * Shared background executor from ScheduledExecutorServiceProvider; parseSelection moves the
     * actual attribute read onto it.
     */
    final ScheduledExecutorService executorService;

    private final SyncItemManager syncItemManager;
    /**
     * Holds the target sync item for this playback and the current source item, and reports
     * changes through the same pcs as the cached fields.
     */
    private final SyncableSupport syncableSupport;

    /**
     * Only builds plumbing; no attribute is resolved until initialize.
     */
    protected CueStackPlayback(Project project, int playbackIndex, Control control) {

        this.project = project;

        this.playbackIndex = playbackIndex;

        this.control = control;

        this.tcFactory = TimecodeFactory.getInstance();

        this.syncItemManager = project.getSyncItemManager();

        // The lookup is backed by this instance content; setSelectedKey adds and removes the
        // cookies in it later.
        this.instanceContent = InstanceContentFactory.createEdtInstanceContent();
        this.lookup = new AbstractLookup(instanceContent);

        instanceContent.add(project);

        instanceContent.add(new CuePlaybackKey(project, playbackIndex));

        this.goCookie = new PlaybackGoCookie(project, playbackIndex);
        this.stopCookie = new PlaybackReleaseCookie(project, playbackIndex);

        this.executorService = Lookup.getDefault().lookup(ScheduledExecutorServiceProvider.class).getExecutorService();

        project.getActorSystem().getCueStackCacheActor();

        // Defaults until the sync parses run; without a sync sub-control they keep these values.
        syncSource = NullSyncItem.getInstance();
        syncTimecode = Timecode.ZERO;
        syncInputOffset = Timecode.ZERO;
        syncOutputOffset = Timecode.ZERO;

        // The target sync item is found by the id that CueStackPlaybackSyncItem.indexToSyncId
        // derives from the playback index.
        SyncItem syncItem = project.getSyncItemManager().getSyncItem(CueStackPlaybackSyncItem.indexToSyncId(playbackIndex));

        syncableSupport = new SyncableSupport(syncItem, pcs);
    }

    /**
     * Blocks the calling thread on an Akka ask to the cue stack cache actor for up to one second.
     * Await.result throws if no reply arrives in time; the reply is cast to a map of stack data
     * keyed by Integer.
     */
    public ConcurrentHashMap<Integer, ImmutableCueStackData> getCueStacks() throws Exception {

        final Timeout timeout = new Timeout(Duration.create(1, "seconds"));

        final ActorRef cueStackCacheActor = project.getActorSystem().getCueStackCacheActor();

        final Future<Object> future = Patterns.ask(cueStackCacheActor, new CueStackCacheRequestMessage(), timeout);

        return (ConcurrentHashMap<Integer, ImmutableCueStackData>) Await.result(future, timeout.duration());
    }

    /**
     * Resolves the playback control for the index under the shared cue system path and throws
     * IllegalArgumentException when the model has none. It then runs initialize, so the returned
     * object already holds parsed values.
     */
    public static CueStackPlayback create(Project project, int playbackIndex) {

        final ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();

        final ControlPath path = builder.getCueSystem().getStackPlayback(playbackIndex).build();

        final Control playbackControl = project.getControlModel().resolveControl(path);

        if (playbackControl == null) {
            throw new IllegalArgumentException("No playback " + playbackIndex + " at path [" + path + "]");
        }

        CueStackPlayback playback = new CueStackPlayback(project, playbackIndex, playbackControl);

        playback.initialize();

        return playback;
    }

    /**
     * Resolves every attribute first, then registers listeners, then parses each value once, so
     * the cached fields match the model before any event arrives.
     */
    protected void initialize() {

        selectControl = control.resolveControl(pathBuilder.getSelect().build());

        cueStackAttribute = control.resolveAttribute(pathBuilder.getSelect().getCueStack(), Long.class);
        majorAttribute = control.resolveAttribute(pathBuilder.getSelect().getMajor(), Long.class);
        minorAttribute = control.resolveAttribute(pathBuilder.getSelect().getMinor(), Long.class);
        selectTrackingAttribute = control.resolveAttribute(pathBuilder.getSelect().getTracking(), Long.class);
        triggerAttribute = control.resolveAttribute(pathBuilder.getControl().getCommand(), Long.class);
        alwaysWaitTriggerAttribute = control.resolveAttribute(pathBuilder.getOptions().getAlwaysWaitTrigger(), Boolean.class);
        trackingAttribute = control.resolveAttribute(pathBuilder.getOptions().getTracking(), Long.class);

        // The sync sub-control is optional; the selection and options attributes are used without
        // such a check.
        Control syncControl = control.resolveControl(pathBuilder.getSync().build());

        if (syncControl != null) {

            syncSourceAttribute = control.resolveAttribute(pathBuilder.getSync().getSource(), Long.class);
            // Each sync listener reparses only its own attribute.
            syncSourceAttribute.getEventBroker().addAttributeValueListener((ev) -> parseSyncSource());

            syncTimecodeAttribute = control.resolveAttribute(pathBuilder.getSync().getTimecode(), Long.class);
            syncTimecodeAttribute.getEventBroker().addAttributeValueListener((ev) -> parseSyncTimecode());

            syncInputOffsetAttribute = control.resolveAttribute(pathBuilder.getSync().getInputOffset(), Long.class);
            syncInputOffsetAttribute.getEventBroker().addAttributeValueListener((ev) -> parseSyncInputOffset());

            syncOutputOffsetAttribute = control.resolveAttribute(pathBuilder.getSync().getOutputOffset(), Long.class);
            syncOutputOffsetAttribute.getEventBroker().addAttributeValueListener((ev) -> parseSyncOutputOffset());

            // Initial parse, after the listeners are in place, so a change that arrives during
            // setup is not lost.
            parseSyncSource();
            parseSyncTimecode();
            parseSyncInputOffset();
            parseSyncOutputOffset();
        }

        // The listener sits on the whole select control, so a change to the stack, major, minor or
        // tracking value triggers one full parseSelection.
        selectControl.getEventBroker().addAttributeValueListener((ev) -> {

            if (!suppressSelectionEvent) {

                parseSelection();
            }
        });

        alwaysWaitTriggerAttribute.getEventBroker().addAttributeValueListener((ev) -> parseAlwaysWaitTrigger());

        if (trackingAttribute != null) {

            trackingAttribute.getEventBroker().addAttributeValueListener((ev) -> parseTracking());
        }

        parseSelection();

        parseAlwaysWaitTrigger();

        parseTracking();
    }

    /**
     * Hands the read to the executor so the listener callback returns at once. Exceptions thrown
     * while scheduling are split: a closed connection is only logged at debug level, and anything
     * else produces an error dialog.
     */
    private void parseSelection() {


        try {

            executorService.execute(() -> parseSelectionInternal());

        } catch (ClosedServerConnectionException ex) {

            log.trace("ClosedServerConnectionException received", ex);

            log.debug("Failed to parse selection due to a closed connection");

        } catch (Exception ex) {

            log.trace("Exception received", ex);

            handleParseSelectionFailure(ex);
        }
    }

    /**
     * Stack number 0 means nothing is selected. Otherwise the number is mapped to a stack id: for
     * example, number 3 whose stack has id 17, with major 2 and minor 5, yields a key for id 17 at
     * address major 2, minor 5. A number with no matching stack logs a warning and clears the
     * selection.
     */
    private void parseSelectionInternal() {

        // The attribute holds a Long that is narrowed to int here.
        Integer cueStackNumber = ((Long) cueStackAttribute.getValue()).intValue();

        CueStackEntryKey newKey;

        if (cueStackNumber != 0) {

            Integer cueStackId = PlaybackUtils.stackNumberToId(project, cueStackNumber);

            if (cueStackId != null) {

                int major = ((Long) majorAttribute.getValue()).intValue();
                int minor = ((Long) minorAttribute.getValue()).intValue();

                newKey = new CueStackEntryKey(cueStackId, new CueStackAddress(major, minor));

            } else {

                log.warn("Received selected stack number {}, which could not be converted to stack id", cueStackNumber);

                newKey = null;
            }

        } else {

            newKey = null;
        }

        setSelectedKey(newKey);
    }

    private void handleParseSelectionFailure(Exception ex) {

        // notifyLater defers the error dialog.
        DialogUtils.notifyLater("Failed to parse stack selection: " + ex.getMessage(), DialogType.ERROR);
    }

    /**
     * Acts only when nnEquals reports that the old and new keys differ. The field changes at once
     * on the calling thread, but the event fires later on the EDT, carrying the captured old and
     * new keys.
     */
    private void setSelectedKey(CueStackEntryKey newKey) {

        if (!ApiUtils.nnEquals(selectedKey, newKey)) {

            CueStackEntryKey oldKey = selectedKey;

            selectedKey = newKey;

            EdtExecutor.getInstance().execute(() -> pcs.firePropertyChange(PROPERTY_SELECTED_KEY, oldKey, newKey));

            // The cookies are added when the new key is non-null and removed when it is null, so
            // actions bound to them follow the selection.
            if (selectedKey != null) {

                instanceContent.add(goCookie);
                instanceContent.add(stopCookie);

            } else {

                instanceContent.remove(goCookie);
                instanceContent.remove(stopCookie);
            }
        }
    }

    /**
     * Unboxes the attribute value and fires only on a change.
     */
    private void parseAlwaysWaitTrigger() {

        boolean value = (Boolean) alwaysWaitTriggerAttribute.getValue();

        if (alwaysWaitTrigger != value) {

            boolean old = alwaysWaitTrigger;

            alwaysWaitTrigger = value;

            pcs.firePropertyChange(PROPERTY_ALWAYS_WAIT_TRIGGER, old, value);
        }
    }

    /**
     * Maps the long id with CueTracking.valueOf. An unknown id logs an error and keeps the
     * previous tracking value, with no event.
     */
    private void parseTracking() {

        if (trackingAttribute != null) {

            Long longValue = (Long) trackingAttribute.getValue();

            try {

                CueTracking value = CueTracking.valueOf(longValue);

                if (tracking != value) {

                    CueTracking old = tracking;

                    tracking = value;

                    pcs.firePropertyChange(PROPERTY_TRACKING, old, value);
                }

            } catch (IllegalArgumentException ex) {

                log.error("Invalid cue tracking type id " + longValue);
            }
        }
    }

    /**
     * Finds the sync item whose id equals the attribute value. An unknown id logs an error and
     * keeps the current source. On a change, both the cached field and syncableSupport are updated
     * before PROPERTY_SYNC_SOURCE fires.
     */
    private void parseSyncSource() {

        long value = (long) (Long) syncSourceAttribute.getValue();

        // The long id is narrowed to int for the manager lookup.
        SyncItem syncItem = syncItemManager.getSyncItem((int) value);

        if (syncItem == null) {

            log.error("Cannot find sync item " + value);

        } else if (!Objects.equal(syncSource, syncItem)) {

            SyncItem old = syncSource;

            syncSource = syncItem;

            syncableSupport.setSourceSyncItem(syncItem);

            pcs.firePropertyChange(PROPERTY_SYNC_SOURCE, old, syncItem);
        }
    }

    /**
     * The attribute holds nanoseconds, which are wrapped in a Timecode; the comparison uses
     * Objects.equal, so an equal timecode fires nothing. The two offset parsers work the same way.
     */
    private void parseSyncTimecode() {

        long value = (long) (Long) syncTimecodeAttribute.getValue();

        Timecode newTimecode = tcFactory.createNanosecondsTimecode(value);

        if (!Objects.equal(syncTimecode, newTimecode)) {

            Timecode old = syncTimecode;

            syncTimecode = newTimecode;

            pcs.firePropertyChange("syncTimecode", old, newTimecode);
        }
    }

    private void parseSyncInputOffset() {

        long value = (long) (Long) syncInputOffsetAttribute.getValue();

        Timecode newTimecode = tcFactory.createNanosecondsTimecode(value);

        if (!Objects.equal(syncInputOffset, newTimecode)) {

            Timecode old = syncInputOffset;

            syncInputOffset = newTimecode;

            pcs.firePropertyChange("syncInputOffset", old, newTimecode);
        }
    }

    private void parseSyncOutputOffset() {
        long value = (long) (Long) syncOutputOffsetAttribute.getValue();

        Timecode newTimecode = tcFactory.createNanosecondsTimecode(value);

        if (!Objects.equal(syncOutputOffset, newTimecode)) {

            Timecode old = syncOutputOffset;

            syncOutputOffset = newTimecode;

            pcs.firePropertyChange("syncOutputOffset", old, newTimecode);
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    public Control getControl() {
        return control;
    }

    public CueStackEntryKey getSelectedKey() {
        return selectedKey;
    }

    public boolean isAlwaysWaitTrigger() {
        return alwaysWaitTrigger;
    }

    /**
     * Only writes the attribute; isAlwaysWaitTrigger changes once the listener reads the value
     * back.
     */
    public void requestAlwaysWaitTrigger(boolean state) {

        alwaysWaitTriggerAttribute.setValue(state);
    }

    public CueTracking getTracking() {
        return tracking;
    }

    public void requestTracking(CueTracking value) {

        // Sends the enum's long id, the same id parseTracking turns back into a CueTracking.
        trackingAttribute.setValue(value.getLongId());
    }

    public SyncItem getSyncSource() {
        return syncSource;
    }

    /**
     * Accepts only a non-null item with the CUE_STACK_PLAYBACK_SOURCE role and writes its id;
     * anything else throws IllegalArgumentException. The cached source changes later through
     * parseSyncSource.
     */
    @Override
    public void requestSyncSource(SyncItem item) {

        if (item != null && item.hasRole(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE)) {

            syncSourceAttribute.setValue((long) item.getId());

        } else {

            throw new IllegalArgumentException("Implementation error! " + item + " is invalid source for playback.");
        }
    }

    @Override
    public Timecode getSyncTimecode() {
        return syncTimecode;
    }

    @Override
    public Timecode getInputOffset() {
        return syncInputOffset;
    }

    @Override
    public void requestInputOffset(Timecode timecode) {

        // Offsets are written in nanoseconds; getInputOffset reflects the new value only after the
        // listener reparses it.
        syncInputOffsetAttribute.setValue(timecode.getNanoseconds());
    }

    @Override
    public Timecode getOutputOffset() {
        return syncOutputOffset;
    }

    @Override
    public void requestOutputOffset(Timecode timecode) {

        syncOutputOffsetAttribute.setValue(timecode.getNanoseconds());
    }

    /**
     * Validates in nanoseconds against the attribute's constraint; for example, an offset of 1.5
     * seconds is checked as 1500000000.
     */
    @Override
    public boolean isValidInputOffset(Timecode offset) {
        return syncInputOffsetAttribute.getConstraint().validate(offset.getNanoseconds(), null);
    }

    @Override
    public boolean isValidOutputOffset(Timecode offset) {
        return syncOutputOffsetAttribute.getConstraint().validate(offset.getNanoseconds(), null);
    }

    /**
     * The constraint bounds are nanosecond values, converted back to Timecode here and in the
     * three getters below.
     */
    @Override
    public Timecode getInputOffsetMinimum() {
        return tcFactory.createNanosecondsTimecode(syncInputOffsetAttribute.getConstraint().getMinimumValue(0));
    }

    @Override
    public Timecode getInputOffsetMaximum() {
        return tcFactory.createNanosecondsTimecode(syncInputOffsetAttribute.getConstraint().getMaximumValue(0));
    }

    @Override
    public Timecode getOutputOffsetMinimum() {
        return tcFactory.createNanosecondsTimecode(syncOutputOffsetAttribute.getConstraint().getMinimumValue(0));
    }

    @Override
    public Timecode getOutputOffsetMaximum() {
        return tcFactory.createNanosecondsTimecode(syncOutputOffsetAttribute.getConstraint().getMaximumValue(0));
    }

    /**
     * Select for next go with default tracking, which is required to go.
     *
     * @param cueStackId referenced cue stack id, can be 0
     * @param major major
     * @param minor minor
     */
    public void select(int cueStackId, int major, int minor) {

        // The try/finally clears the flag even when selectInternal throws for an unknown stack id.
        suppressSelectionEvent = true;

        try {
            selectInternal(cueStackId, major, minor, CueTracking.DEFAULT);
        } finally {
            suppressSelectionEvent = false;
        }
    }

    /**
     * Select for next go with specified tracking, which is required to go.
     *
     * @param cueStackId referenced cue stack id, can be 0
     * @param major major
     * @param minor minor
     * @param cueTracking tracking type
     */
    public void select(Integer cueStackId, int major, int minor, CueTracking cueTracking) {

        suppressSelectionEvent = true;

        try {
            selectInternal(cueStackId, major, minor, cueTracking);
        } finally {
            suppressSelectionEvent = false;
        }
    }

    /**
     * A positive id is mapped to a stack number, or IllegalArgumentException is thrown if none
     * exists. The attributes are then written, and a key is built from the id, major and minor. An
     * id of zero or less resets the attributes to 0, 0, 0 with default tracking, ignoring the
     * tracking passed in, and clears the key. For example, select(-1, 2, 3) logs a warning and
     * releases.
     */
    private void selectInternal(int cueStackId, int major, int minor, CueTracking cueTracking) {

        if (cueStackId > 0) {

            Integer cueStackNumber = PlaybackUtils.stackIdToNumber(project, cueStackId);

            if (cueStackNumber == null) {
                throw new IllegalArgumentException("No cue stack with id " + cueStackId);
            }

            setSelectionAttributes(cueStackNumber, major, minor, cueTracking);

        } else {

            if (cueStackId != 0 || major != 0 || minor != 0) {

                log.warn("Suspicious parameters, cueStackId {} major {} minor {}, will normalize to 0,0.0", cueStackId, major, minor);
            }

            setSelectionAttributes(0, 0, 0, CueTracking.DEFAULT);
        }

        CueStackEntryKey newKey;

        if (cueStackId > 0) {
            newKey = new CueStackEntryKey(cueStackId, new CueStackAddress(major, minor));
        } else {
            newKey = null;
        }

        setSelectedKey(newKey);
    }

    /**
     * When the select control has a broker, the writes are wrapped in one bulk change, so
     * listeners see a single combined change once finishBulkChange runs in the finally block.
     * Tracking is written last and uses the one-argument setValue.
     */
    private void setSelectionAttributes(int cueStackNumber, int major, int minor, CueTracking cueTracking) {

        ControlEventBroker eventBroker = selectControl.getEventBroker();

        if (eventBroker != null) {
            eventBroker.startBulkChange();
        }

        try {

            cueStackAttribute.setValue((long) cueStackNumber, true, false);
            majorAttribute.setValue((long) major, true, false);
            minorAttribute.setValue((long) minor, true, false);

            selectTrackingAttribute.setValue(cueTracking.getLongId());

        } finally {

            if (eventBroker != null) {
                eventBroker.finishBulkChange(true, true, false);
            }
        }
    }

    /**
     * Releasing is selecting stack 0, which clears the key and removes the go and release cookies
     * from the lookup.
     */
    public void release() {

        select(0, 0, 0);
    }

    /**
     * Sends a trigger command id rather than changing any cached state: GO_WITH_FULL_TRACKING when
     * fullTracking is set, plain GO otherwise.
     */
    public void go(boolean fullTracking) {

        final long id;

        if (fullTracking) {

            id = CueStackPlaybackTrigger.GO_WITH_FULL_TRACKING.getId();

        } else {

            id = CueStackPlaybackTrigger.GO.getId();
        }

        triggerAttribute.setValue(id, false, true);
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
    public Lookup getLookup() {

        return lookup;
    }

    @Override
    public SyncItem getTargetSyncItem() {

        return syncableSupport.getTargetSyncItem();
    }

    @Override
    public SyncItem getSourceSyncItem() {

        return syncableSupport.getSourceSyncItem();
    }

    /**
     * The support object is updated first, and then the model is asked for the new source. The
     * role check in requestSyncSource therefore runs after syncableSupport already holds the item.
     */
    @Override
    public void setSourceSyncItem(SyncItem sourceSyncItem) {

        syncableSupport.setSourceSyncItem(sourceSyncItem);

        requestSyncSource(sourceSyncItem);
    }

    /**
     * True whenever the source item is anything other than the NullSyncItem instance.
     */
    public boolean isSynced() {
        return !NullSyncItem.getInstance().equals(getSourceSyncItem());
    }
}
