/*
 * Mirrors one timecode generator playback from the project's control model as bean properties, and
 * turns caller requests into writes on that model. create resolves the playback control for an
 * index and builds the object; initialize then resolves each attribute, subscribes to its value
 * events and reads its current value once. Each parse method converts the raw long into an enum or
 * a nanosecond Timecode, and its setter fires a property change only when the cached value
 * differs. Request methods write only to attributes, so the cached fields change when the model
 * reports the new value back. Sync source state sits in a SyncableSupport that shares this
 * object's PropertyChangeSupport, so its events reach the same listeners.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.TcgPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.paths.value.PlayStateReq;
import com.ixvitix.api.paths.value.TcgEndAction;
import com.ixvitix.api.paths.value.TimecodeGeneratorEndAction;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.SyncableSupport;
import com.ixvitix.commander.core.sync.TcgSyncItem;
import com.ixvitix.commander.core.sync.TimecodedSyncable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcgPlayback implements Comparable<TcgPlayback>, TimecodedSyncable {

    private final static Logger log = LoggerFactory.getLogger(TcgPlayback.class);
    /**
     * One builder serves all instances; its paths are resolved relative to each playback's own
     * control.
     */
    private final static TcgPathBuilder pathBuilder = new TcgPathBuilder();
    public static final String PROPERTY_END_ACTION = "endAction";
    public static final String PROPERTY_PLAY_STATE_REQ = "playStateReq";
    public static final String PROPERTY_CONTROL_IN = "controlIn";
    public static final String PROPERTY_CONTROL_OUT = "controlOut";
    public static final String PROPERTY_SERVER_PLAY_STATE = "serverPlayState";
    public static final String PROPERTY_TIMECODE = "timecode";
    public static final String PROPERTY_SYNC_IN = "syncIn";
    public static final String PROPERTY_SYNC_OUT = "syncOut";
    private final Project project;
    private final int generatorIndex;
    private final Control control;
    private final SyncItemManager syncItemManager;
    private final SyncableSupport syncableSupport;
    /**
     * The attribute fields are assigned only in initialize, so every method that reads or writes
     * them needs an instance obtained through create.
     */
    private ControlAttribute<Long> endActionAttribute;
    private ControlAttribute<Long> playStateReqAttribute;
    private ControlAttribute<Long> seekAttribute;
    private ControlAttribute<Long> controlInAttribute;
    private ControlAttribute<Long> controlOutAttribute;
    private ControlAttribute<Long> syncSourceAttribute;
    private ControlAttribute<Long> timecodeAttribute;
    private ControlAttribute<Long> syncInAttribute;
    private ControlAttribute<Long> syncOutAttribute;
    private ControlAttribute<Long> playStateAttribute; // Use this to follow actual playback state from server
    /**
     * The enum fields stay null until initialize reads the first values.
     */
    private PlayState serverPlayState;
    private PlayStateReq playStateReq;
    private TimecodeGeneratorEndAction endAction;
    /**
     * The Timecode fields start at ZERO in the constructor and are replaced by the parse methods.
     */
    private Timecode controlIn;
    private Timecode controlOut;
    private Timecode timecode;
    private Timecode syncIn;
    private Timecode syncOut;
    private final TimecodeFactory tcFactory;
    private final ColonTimecodeFormatter tcFormatter;
    /**
     * Also handed to SyncableSupport, so sync source events and attribute events go out through
     * one listener list.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Kept in a field because the configuration holds only a weak listener wrapping this lambda;
     * without this strong reference the lambda could be collected and frame preference changes
     * would stop arriving.
     */
    private PropertyChangeListener configurationListener;

    /**
     * Throws IllegalArgumentException when the project's control model has no control at the
     * generator path for tcgIndex; otherwise the instance comes back with all attributes wired.
     */
    public static TcgPlayback create(Project project, int tcgIndex) {
        final ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();
        final ControlPath path = builder.getTcg(tcgIndex).build();
        final Control playbackControl = project.getControlModel().resolveControl(path);
        if (playbackControl == null) {
            throw new IllegalArgumentException("No playback " + tcgIndex + " at path [" + path + "]");
        }
        TcgPlayback playback = new TcgPlayback(project, tcgIndex, playbackControl);
        // Runs after construction, so the sync support and formatter exist before parseSyncSource
        // and the timecode parsers use them.
        playback.initialize();
        return playback;
    }

    protected TcgPlayback(final Project project, int generatorIndex, Control control) {
        this.project = project;
        this.generatorIndex = generatorIndex;
        this.control = control;
        this.tcFactory = TimecodeFactory.getInstance();
        this.tcFormatter = new ColonTimecodeFormatter();
        this.controlIn = Timecode.ZERO;
        this.controlOut = Timecode.ZERO;
        this.timecode = Timecode.ZERO;
        this.syncIn = Timecode.ZERO;
        this.syncOut = Timecode.ZERO;
        // Configuration is optional: without one the formatter keeps its default frames preference
        // and no listener is registered.
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {
            tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            // Changing the frames preference reparses the displayed timecodes so listeners get
            // fresh values. Offsets are not reparsed here.
            // The listener is registered weakly, so the configuration does not keep this playback
            // reachable.
            configurationListener = (evt) -> {
                tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
                parseTimecode();
                parseControlIn();
                parseControlOut();
            };
            configuration.addPropertyChangeListener("useFramesInTimecodes",
                    WeakListeners.propertyChange(configurationListener, configuration));
        }
        syncItemManager = project.getSyncItemManager();
        // The playback's own sync item is found by converting its generator index to a sync id.
        final SyncItem syncItem = syncItemManager.getSyncItem(TcgSyncItem.indexToSyncId(generatorIndex));
        syncableSupport = new SyncableSupport(syncItem, pcs);
    }

    /**
     * Each attribute follows the same order: resolve, add a listener, then parse once, so the
     * cached field matches the model even if no event ever arrives. The sync source is parsed last
     * and throws when the manager has no item for its id.
     */
    protected void initialize() {
        playStateReqAttribute = control.resolveAttribute(pathBuilder.getControl().getPlayStateReq(), Long.class);
        playStateReqAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parsePlayStateReq();
        });
        parsePlayStateReq();
        endActionAttribute = control.resolveAttribute(pathBuilder.getControl().getEndAction(), Long.class);
        endActionAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseEndAction();
        });
        parseEndAction();
        // Seek is only written, never read, so it gets no listener and no cached field.
        seekAttribute = control.resolveAttribute(pathBuilder.getControl().getSeek(), Long.class);
        controlInAttribute = control.resolveAttribute(pathBuilder.getControl().getIn(), Long.class);
        controlInAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseControlIn();
        });
        parseControlIn();
        controlOutAttribute = control.resolveAttribute(pathBuilder.getControl().getOut(), Long.class);
        controlOutAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseControlOut();
        });
        parseControlOut();
        playStateAttribute = control.resolveAttribute(pathBuilder.getInfo().getPlayState(), Long.class);
        playStateAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseServerPlayState();
        });
        parseServerPlayState();
        timecodeAttribute = control.resolveAttribute(pathBuilder.getSync().getTimecode(), Long.class);
        timecodeAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseTimecode();
        });
        parseTimecode();
        syncInAttribute = control.resolveAttribute(pathBuilder.getSync().getInputOffset(), Long.class);
        syncInAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseSyncIn();
        });
        parseSyncIn();
        syncOutAttribute = control.resolveAttribute(pathBuilder.getSync().getOutputOffset(), Long.class);
        syncOutAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseSyncOut();
        });
        parseSyncOut();
        syncSourceAttribute = control.resolveAttribute(pathBuilder.getSync().getSource(), Long.class);
        syncSourceAttribute.getEventBroker().addAttributeValueListener((ev) -> {
            parseSyncSource();
        });
        parseSyncSource();
    }

    private void parsePlayStateReq() {
        final Long stateId = playStateReqAttribute.getValue();
        // The stored id is converted to a PlayStateReq here, and the cache is only changed through
        // setPlayStateReq.
        final PlayStateReq req = PlayStateReq.softValueOf(stateId);
        setPlayStateReq(req);
    }

    private void setPlayStateReq(PlayStateReq playStateReq) {
        // Compared by identity, which for enum constants means a repeated value fires nothing.
        if (this.playStateReq != playStateReq) {
            final Object oldReq = this.playStateReq;
            this.playStateReq = playStateReq;
            pcs.firePropertyChange(PROPERTY_PLAY_STATE_REQ, oldReq, playStateReq);
        }
    }

    public PlayStateReq getPlayStateReq() {
        return playStateReq;
    }

    private void parseEndAction() {
        final Long actionId = endActionAttribute.getValue();
        final TimecodeGeneratorEndAction action = TimecodeGeneratorEndAction.softValueOf(actionId);
        setEndAction(action);
    }

    private void setEndAction(TimecodeGeneratorEndAction endAction) {
        if (this.endAction != endAction) {
            final Object oldAction = this.endAction;
            this.endAction = endAction;
            pcs.firePropertyChange(PROPERTY_END_ACTION, oldAction, endAction);
        }
    }

    private void parseControlIn() {
        // getValue returns a Long that is unboxed here, so a null attribute value throws
        // NullPointerException; the same holds for the other offset and point parsers.
        setControlIn(controlInAttribute.getValue());
    }

    private void setControlIn(long in) {
        // Compares raw nanoseconds rather than Timecode objects. For example, cached ZERO and an
        // attribute value of 40000000 create a new Timecode and fire with old as the previous
        // Timecode and new as the long 40000000, not a Timecode.
        if (controlIn.getNanoseconds() != in) {
            final Timecode old = controlIn;
            controlIn = tcFactory.createNanosecondsTimecode(in);
            pcs.firePropertyChange(PROPERTY_CONTROL_IN, old, in);
        }
    }

    private void parseControlOut() {
        setControlOut(controlOutAttribute.getValue());
    }

    private void setControlOut(long out) {
        if (controlOut.getNanoseconds() != out) {
            final Timecode old = controlOut;
            controlOut = tcFactory.createNanosecondsTimecode(out);
            pcs.firePropertyChange(PROPERTY_CONTROL_OUT, old, out);
        }
    }

    private void parseSyncIn() {
        setSyncIn(syncInAttribute.getValue());
    }

    private void setSyncIn(long in) {
        // Same change check and event shape as setControlIn, for the input offset.
        if (syncIn.getNanoseconds() != in) {
            final Timecode old = syncIn;
            syncIn = tcFactory.createNanosecondsTimecode(in);
            pcs.firePropertyChange(PROPERTY_SYNC_IN, old, in);
        }
    }

    private void parseSyncOut() {
        setSyncOut(syncOutAttribute.getValue());
    }

    private void setSyncOut(long out) {
        // Same change check and event shape as setControlIn, for the output offset.
        if (syncOut.getNanoseconds() != out) {
            final Timecode old = syncOut;
            syncOut = tcFactory.createNanosecondsTimecode(out);
            pcs.firePropertyChange(PROPERTY_SYNC_OUT, old, out);
        }
    }

    private void parseTimecode() {
        // Negative values are raised to zero: -5 becomes 0, while 1000 stays 1000. A new Timecode
        // is always built, and the event goes out under the name syncTimecode rather than
        // PROPERTY_TIMECODE. Whether an unchanged value fires depends on Timecode equality, since
        // PropertyChangeSupport skips equal non-null values.
        long newTimecode = timecodeAttribute.getValue();
        Timecode oldValue = this.timecode;
        newTimecode = Math.max(0, newTimecode);
        this.timecode = tcFactory.createNanosecondsTimecode(newTimecode);
        pcs.firePropertyChange("syncTimecode", oldValue, timecode);
    }

    public TimecodeGeneratorEndAction getEndAction() {
        return this.endAction;
    }

    /**
     * Writes the request id to the model; getPlayStateReq changes only when the attribute event
     * comes back through parsePlayStateReq.
     */
    public void requestPlay() {
        playStateReqAttribute.setValue(PlayStateReq.PLAY.getLongId(),
                false, true);
    }

    public void requestPause() {
        playStateReqAttribute.setValue(PlayStateReq.PAUSE.getLongId(),
                false, true);
    }

    public void requestStop() {
        playStateReqAttribute.setValue(PlayStateReq.STOP.getLongId(),
                false, true);
    }

    public void seek(Timecode timecode) {
        seek(timecode.getNanoseconds());
    }

    /**
     * The value is in nanoseconds and is written without clamping or range checks.
     */
    public void seek(long time) {
        seekAttribute.setValue(time, false, true);
    }

    public void seekIn() {
        // Reads the attribute rather than the cached controlIn, so it seeks to the model's current
        // in point even before the change event has been handled.
        seek(controlInAttribute.getValue());
    }

    public void seekOut() {
        seek(controlOutAttribute.getValue());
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
        final TcgPlayback other = (TcgPlayback) obj;
        if (this.project != other.project && (this.project == null || !this.project.equals(other.project))) {
            return false;
        }
        if (this.generatorIndex != other.generatorIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (this.project != null ? this.project.hashCode() : 0);
        hash = 31 * hash + this.generatorIndex;
        return hash;
    }

    @Override
    public int compareTo(TcgPlayback o) {
        // Ordering uses only the generator index, so playbacks of different projects with the same
        // index compare as 0 while not being equal.
        return ((Integer) generatorIndex).compareTo(o.generatorIndex);
    }

    public String formatTime(final Timecode tc) {
        return tcFormatter.format(tc);
    }

    /**
     * Builds a nanosecond Timecode first, then formats it with the same frames preference as
     * formatTime(Timecode).
     */
    public String formatTime(final Long ns) {
        return tcFormatter.format(tcFactory.createNanosecondsTimecode(ns));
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

    public boolean isSynced() {
        // Any source other than the NullSyncItem singleton counts as synced, including a source
        // set by initialize.
        return !NullSyncItem.getInstance().equals(getSourceSyncItem());
    }

    private void parseSyncSource() {
        final Long newSyncSourceLongId = syncSourceAttribute.getValue();
        // The assert runs only when assertions are enabled; otherwise intValue keeps the low 32
        // bits, so 2147483648 becomes -2147483648 before the lookup.
        assert newSyncSourceLongId <= Integer.MAX_VALUE : "Sync source id too large to be converted to integer [" + newSyncSourceLongId + "]";
        final int newSyncSourceId = newSyncSourceLongId.intValue();
        final SyncItem newSyncSource = syncItemManager.getSyncItem(newSyncSourceId);
        // An id the manager does not know aborts with IllegalArgumentException and leaves the
        // current source unchanged.
        if (newSyncSource == null) {
            throw new IllegalArgumentException("Cannot acquire sync source");
        }
        setSourceSyncItem(newSyncSource);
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

    public boolean hasPlaybackPosition() {
        return isPlaying() || isPaused();
    }

    private void parseServerPlayState() {
        final Long stateId = playStateAttribute.getValue();
        // Unlike the request and end-action parsers, this uses PlayState.valueOf rather than
        // softValueOf.
        final PlayState state = PlayState.valueOf(stateId.longValue());
        setServerPlayState(state);
    }

    private void setServerPlayState(PlayState serverPlayState) {
        // Identity check on the enum, as in setPlayStateReq, so only real transitions fire.
        if (this.serverPlayState != serverPlayState) {
            final PlayState oldPlayState = this.serverPlayState;
            this.serverPlayState = serverPlayState;
            pcs.firePropertyChange(PROPERTY_SERVER_PLAY_STATE, oldPlayState, serverPlayState);
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public Timecode getInputOffset() {
        return syncIn;
    }

    @Override
    public Timecode getOutputOffset() {
        return syncOut;
    }

    @Override
    public Timecode getSyncTimecode() {
        return timecode;
    }

    public Timecode getInpoint() {
        return controlIn;
    }

    public Timecode getOutpoint() {
        return controlOut;
    }

    @Override
    public void requestSyncSource(SyncItem syncItem) {
        // Invalid items are rejected before anything is written; the new source appears only after
        // the model echoes it through parseSyncSource.
        if (!syncItem.isValid()) {
            throw new IllegalArgumentException("Cannot request sync to an invalid source");
        }
        syncSourceAttribute.setValue(Long.valueOf(syncItem.getId()));
    }

    @Override
    public void requestInputOffset(Timecode offset) {
        syncInAttribute.setValue(offset.getNanoseconds());
    }

    @Override
    public boolean isValidInputOffset(Timecode offset) {
        // Checks the value in nanoseconds against the attribute's own constraint without writing
        // anything.
        return syncInAttribute.getConstraint().validate(offset.getNanoseconds(), null);
    }

    @Override
    public void requestOutputOffset(Timecode offset) {
        syncOutAttribute.setValue(offset.getNanoseconds());
    }

    @Override
    public boolean isValidOutputOffset(Timecode offset) {
        return syncOutAttribute.getConstraint().validate(offset.getNanoseconds(), null);
    }

    @Override
    public Timecode getInputOffsetMinimum() {
        // These four getters turn the attribute constraints' bounds into nanosecond Timecodes on
        // each call; nothing is cached.
        return tcFactory.createNanosecondsTimecode(syncInAttribute.getConstraint().getMinimumValue(0));
    }

    @Override
    public Timecode getInputOffsetMaximum() {
        return tcFactory.createNanosecondsTimecode(syncInAttribute.getConstraint().getMaximumValue(0));
    }

    @Override
    public Timecode getOutputOffsetMinimum() {
        return tcFactory.createNanosecondsTimecode(syncOutAttribute.getConstraint().getMinimumValue(0));
    }

    @Override
    public Timecode getOutputOffsetMaximum() {
        return tcFactory.createNanosecondsTimecode(syncOutAttribute.getConstraint().getMaximumValue(0));
    }

    public void requestControlInSafe(Timecode tc) {
        long nanoseconds = tc.getNanoseconds();
        // The value goes through the constraint's clamp before writing, whereas requestControlIn
        // writes the value as given.
        nanoseconds = controlInAttribute.getConstraint().clamp(nanoseconds);
        controlInAttribute.setValue(nanoseconds);
    }

    public void requestControlIn(Timecode tc) {
        long nanoseconds = tc.getNanoseconds();
        controlInAttribute.setValue(nanoseconds);
    }

    public void requestControlOutSafe(Timecode tc) {
        long nanoseconds = tc.getNanoseconds();
        nanoseconds = controlOutAttribute.getConstraint().clamp(nanoseconds);
        controlOutAttribute.setValue(nanoseconds);
    }

    public Timecode[] getControlInRange() {
        // Element 0 holds the lower bound and element 1 the upper bound of the in point
        // constraint.
        final Timecode[] range = new Timecode[2];
        @SuppressWarnings("unchecked")
        final ControlAttributeConstraint<Long> inConstraint = controlInAttribute.getConstraint();
        range[0] = tcFactory.createNanosecondsTimecode(inConstraint.getMinimumValue(0));
        range[1] = tcFactory.createNanosecondsTimecode(inConstraint.getMaximumValue(0));
        return range;
    }

    public Timecode[] getControlOutRange() {
        // Same layout as getControlInRange, for the out point constraint.
        final Timecode[] range = new Timecode[2];
        @SuppressWarnings("unchecked")
        final ControlAttributeConstraint<Long> inConstraint = controlOutAttribute.getConstraint();
        range[0] = tcFactory.createNanosecondsTimecode(inConstraint.getMinimumValue(0));
        range[1] = tcFactory.createNanosecondsTimecode(inConstraint.getMaximumValue(0));
        return range;
    }

    public void requestControlOut(Timecode tc) {
        long nanoseconds = tc.getNanoseconds();
        controlOutAttribute.setValue(nanoseconds);
    }

    void requestEndAction(TcgEndAction endAction) {
        // Writes a TcgEndAction id, while the cached endAction is read back from the same
        // attribute as a TimecodeGeneratorEndAction.
        endActionAttribute.setValue(endAction.getLongId());
    }
}
