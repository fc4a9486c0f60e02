/*
 * Keeps one shared view of a control's outgoing timecode offset and format, splits the offset into
 * derived values and reports changes to PropertyChangeListeners. setTimecodeOutControl must be
 * called first. It resolves the control's offset attribute and its optional type attribute, then
 * loads their values. Without a type attribute the format comes from Configuration, and format
 * changes are written back there. attach registers a listener on the control, so attribute changes
 * run update, which feeds new values through setTimecodeOffsetDataRaw or setTimecodeOffsetNs into
 * updateDerivatives. requestTimecodeOffsetRaw writes requested values to the controls selected in
 * the SyncControl given by setSyncControl, inside one bulk change.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.paths.BaseTimecodeOffsetPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.commander.core.configuration.Configuration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.TimeUnit;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for TimecodeOffset controls including a set of derived properties and notifications on changes as well as manipulation of
 * data.
 * 
 * 
 */
public class TimecodeOffsetFacade {
    /** Default time code format */
    public static final TimecodeFormat DEFAULT_TIMECODE_FORMAT = TimecodeFormat.FRAMES_24;

    private static final Logger log = LoggerFactory.getLogger(TimecodeOffsetFacade.class);

    /**
     * Names of the properties fired through pcs; these three follow the stored format, the raw
     * offset and its sign.
     */
    public static final String PROPERTY_TIMECODE_FORMAT = "timecodeFormat";
    public static final String PROPERTY_TIMECODE_OFFSET_NS = "timecodeOffsetNs";
    public static final String PROPERTY_TIMECODE_NEGATIVE = "negative";

    /**
     * Fired by updateDerivatives when the whole-second part of the absolute offset changes.
     */
    public static final String PROPERTY_TIMECODE_OFFSET_S = "timecodeFormatS";

    /**
     * Fired when the sub-second part times fps changes; the whole-frames property fires when its
     * rounded value changes.
     */
    public static final String PROPERTY_TIMECODE_OFFSET_FRAMES = "timecodeFormatFrames";
    public static final String PROPERTY_TIMECODE_OFFSET_WHOLE_FRAMES = "timecodeFormatWholeFrames";

    /**
     * One second in nanoseconds, 1,000,000,000, the divisor that splits the offset into seconds
     * and remainder.
     */
    private static final long NANOS_IN_SECOND = TimeUnit.SECONDS.toNanos(1);

    /**
     * Supplies the relative paths of the offset and type attributes, used on the out control and
     * on each selected control's "out" child.
     */
    private static final BaseTimecodeOffsetPathBuilder syncOffsetPathBuiler = new BaseTimecodeOffsetPathBuilder();

    /**
     * Control specific for timecode out
     */
    private Control timecodeOutControl;
    /**
     * PropertyChangeSupport sends nothing when old and new values are equal and non-null, so
     * listeners hear only real changes.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Null when the control has no type attribute; typeAttributeIsPresent then is false and
     * Configuration holds the format.
     */
    private ControlAttribute<Long> typeAttribute;
    /**
     * Required: initialize throws when the control lacks it, and update and the min/max getters
     * read it.
     */
    private ControlAttribute<Long> offsetAttribute;

    private AttributeValueListener avListener;

    private TimecodeFormat timecodeFormat;
    /**
     * Raw signed offset from offsetAttribute; the fields below are derived from it and
     * timecodeFormat by updateDerivatives.
     */
    private long timecodeOffsetNs;
    private boolean negative;
    private long timecodeOffsetS;
    private double timecodeOffsetFrames;
    private double timecodeOffsetFramesS;
    private int timecodeOffsetWholeFrames;
    /**
     * Set by updateDerivatives without firing an event, so listeners can only read it after
     * another property event.
     */
    private boolean wholeFramesOnly;
    private boolean typeAttributeIsPresent;

    /**
     * Created eagerly; the private constructor leaves all state empty until setTimecodeOutControl
     * is called.
     */
    private static final TimecodeOffsetFacade instance = new TimecodeOffsetFacade();

    private SyncControl syncControl;

    public static TimecodeOffsetFacade getInstance() {
        return instance;
    }

    private TimecodeOffsetFacade() {

    }

    /**
     * Must be set before requestTimecodeOffsetRaw, which iterates this object's selected controls.
     */
    public void setSyncControl(SyncControl syncControl) {
        this.syncControl = syncControl;
    }

    private void initialize() {
        // Both attributes are resolved by relative path on the out control; only the offset
        // attribute is mandatory.
        typeAttribute = timecodeOutControl.resolveAttribute(syncOffsetPathBuiler.getType(), Long.class);
        offsetAttribute = timecodeOutControl.resolveAttribute(syncOffsetPathBuiler.getOffset(), Long.class);
        if (offsetAttribute == null) {
            log.warn("offsetAttribute is null, unable to continue. Control: " + timecodeOutControl);
            throw new IllegalArgumentException("Control has no offset attribute. Unable to continue.");
        }

        timecodeOffsetNs = offsetAttribute.getValue();

        if (typeAttribute == null) {
            // use default type
            typeAttributeIsPresent = false;
            // Without a type attribute the format is the shared netgroup format kept in
            // Configuration.
            Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
            timecodeFormat = configuration.getNetgroupTimecodeFormat();
        } else {
            typeAttributeIsPresent = true;
            long timecodeFormatId = typeAttribute.getValue();
            // note: we use soft value of, as invalid values should not crash the application
            TimecodeFormat format = TimecodeFormat.softValueOf(timecodeFormatId);
            if (format != null) {
                timecodeFormat = format;
            } else {
                // An unknown id falls back to DEFAULT_TIMECODE_FORMAT here, whereas update keeps
                // the current format instead.
                log.warn("Unable to recognize timecode id {}, value will be ignored", timecodeFormatId);
                timecodeFormat = DEFAULT_TIMECODE_FORMAT;
            }
        }
        // Derives seconds, frames and sign from the loaded values, firing events for those that
        // differ from the stored ones.
        updateDerivatives();
    }

    public final void setTimecodeOutControl(Control control) {
        if (control == null) {
            log.warn("Setting control to null is not permitted");
            return;
        }
        // Reinitializes only for a different control instance, so setting the same control again
        // keeps the current values. A listener added by attach moves to the new control.
        if (control != this.timecodeOutControl) {
            // The listener moves only when both a listener and a previous control exist; with no
            // previous control nothing was registered.
            if (avListener != null && this.timecodeOutControl != null) {
                this.timecodeOutControl.getEventBroker().removeAttributeValueListener(avListener);
                control.getEventBroker().addAttributeValueListener(avListener);
            }
            this.timecodeOutControl = control;
            // The field is assigned first because initialize reads timecodeOutControl.
            initialize();
        }
    }

    /**
     * Returns the control set by setTimecodeOutControl, not the SyncControl.
     */
    public Control getSyncControl() {
        return this.timecodeOutControl;
    }

    public long getMinTimecodeOffsetNs() {
        // Reads the minimum at index 0 of the offset attribute's constraint; without one,
        // Long.MIN_VALUE stands for no lower bound.
        Long minimum = offsetAttribute.getConstraint().<Long> getMinimumValue(0);
        return minimum != null ? minimum.longValue() : Long.MIN_VALUE;
    }

    public long getMaxTimecodeOffsetNs() {
        // Without a maximum, Long.MAX_VALUE stands for no upper bound.
        Long maximum = offsetAttribute.getConstraint().<Long> getMaximumValue(0);
        return maximum != null ? maximum.longValue() : Long.MAX_VALUE;
    }

    public TimecodeFormat getTimecodeFormat() {
        return timecodeFormat;
    }

    protected void setTimecodeFormat(TimecodeFormat timecodeFormat) {
        if (this.timecodeFormat != timecodeFormat) {
            Object oldValue = this.timecodeFormat;
            this.timecodeFormat = timecodeFormat;
            // Only the netgroup format in Configuration is written; a control's type attribute is
            // not touched here.
            if (!typeAttributeIsPresent) {
                // NOTE: here the default timecodeformat is always changed if
                // the timecodeOutControl has no timecode format.
                Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
                configuration.setNetgroupTimecodeFormat(timecodeFormat);
            }
            // Frames depend on fps, so the derivatives and their events are refreshed before the
            // format event fires.
            updateDerivatives();
            pcs.firePropertyChange(PROPERTY_TIMECODE_FORMAT, oldValue, timecodeFormat);
        }
    }

    public long getTimecodeOffsetNs() {
        return timecodeOffsetNs;
    }

    /**
     * Sets the timecode offset
     * 
     * @param timecodeOffsetNs
     *            The new timecode offset value in nanoseconds
     * @see #getTimecodeOffsetNs()
     */
    protected void setTimecodeOffsetNs(long timecodeOffsetNs) {
        if (this.timecodeOffsetNs != timecodeOffsetNs) {
            long oldValue = this.timecodeOffsetNs;
            this.timecodeOffsetNs = timecodeOffsetNs;
            updateDerivatives();
            pcs.firePropertyChange(PROPERTY_TIMECODE_OFFSET_NS, oldValue, timecodeOffsetNs);
        }
    }

    /** Returns the offset as whole seconds */
    public long getTimecodeOffsetS() {
        return timecodeOffsetS;
    }

    /** Returns the offset below whole seconds as frame units */
    public double getTimecodeOffsetFramesS() {
        // Holds the sub-second remainder as a fraction of a second, not in frames, e.g. 0.5 for
        // 1.5 s; it is set together with timecodeOffsetFrames.
        return timecodeOffsetFramesS;
    }

    public double getTimecodeOffsetFrames() {
        // Sub-second remainder in frames, e.g. 12.5 for 1.5 s at 25 fps; it stays below fps
        // because the remainder is under one second.
        return timecodeOffsetFrames;
    }

    public int getTimecodeOffsetWholeFrames() {
        // Rounded half up, so 12.5 becomes 13; it can equal fps when the remainder is just under
        // one second.
        return timecodeOffsetWholeFrames;
    }

    public boolean isNegative() {
        return negative;
    }

    public boolean isWholeFramesOnly() {
        return wholeFramesOnly;
    }

    /**
     * Set the data points that make up the timecode offset.
     * 
     * 
     * @param timecodeOffsetNs
     *            the new timecode offset value in nanoseconds.
     * @param timecodeFormat
     *            the new timecode format
     */
    protected void setTimecodeOffsetDataRaw(long timecodeOffsetNs, TimecodeFormat timecodeFormat) {
        // Both values are stored before any event fires, so a listener of either event already
        // sees the new format and offset together.
        boolean formatChanged = false;
        boolean offsetChanged = false;

        Object oldFormat = this.timecodeFormat;

        if (this.timecodeFormat != timecodeFormat) {
            this.timecodeFormat = timecodeFormat;
            if (!typeAttributeIsPresent) {
                // NOTE: here the default timecodeformat is always changed if
                // the timecodeOutControl has no timecode format.
                Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
                configuration.setNetgroupTimecodeFormat(timecodeFormat);
            }
            formatChanged = true;
        }

        long oldOffset = this.timecodeOffsetNs;

        if (this.timecodeOffsetNs != timecodeOffsetNs) {
            this.timecodeOffsetNs = timecodeOffsetNs;
            offsetChanged = true;
        }

        if (offsetChanged || formatChanged) {
            // One derivative pass covers both changes, and its events fire before the format and
            // offset events.
            updateDerivatives();

            if (formatChanged) {
                pcs.firePropertyChange(PROPERTY_TIMECODE_FORMAT, oldFormat, timecodeFormat);
            }
            if (offsetChanged) {
                pcs.firePropertyChange(PROPERTY_TIMECODE_OFFSET_NS, oldOffset, timecodeOffsetNs);
            }
        }
    }

    private void updateDerivatives() {
        // Works on the absolute offset and keeps the sign apart. Example at 25 fps with
        // -1,500,000,000 ns: negative true, seconds 1, remainder 500,000,000 ns, looseS 0.5,
        // frames 12.5, whole frames 13.
        boolean newNegative = timecodeOffsetNs < 0;
        long absoluteNs = Math.abs(timecodeOffsetNs);

        long newTimecodeOffsetS = absoluteNs / NANOS_IN_SECOND;
        long looseNs = absoluteNs % NANOS_IN_SECOND;
        double looseS = ((double) looseNs / (double) NANOS_IN_SECOND);
        double newTimecodeOffsetFrames = looseS * timecodeFormat.getFps();
        int newTimecodeOffsetWholeFrames = (int) Math.round(newTimecodeOffsetFrames);

        boolean offsetSChanged = false;
        boolean framesChanged = false;
        boolean wholeFramesChanged = false;
        long oldOffsetS = this.timecodeOffsetS;
        // Each value is compared with its stored copy, and its old value is kept first, so only
        // real changes fire and carry the right old value.
        if (this.timecodeOffsetS != newTimecodeOffsetS) {
            this.timecodeOffsetS = newTimecodeOffsetS;
            offsetSChanged = true;
        }
        double oldFrames = this.timecodeOffsetFrames;
        if (this.timecodeOffsetFrames != newTimecodeOffsetFrames) {
            this.timecodeOffsetFramesS = looseS;
            this.timecodeOffsetFrames = newTimecodeOffsetFrames;
            framesChanged = true;
        }
        int oldWholeFrames = this.timecodeOffsetWholeFrames;
        if (this.timecodeOffsetWholeFrames != newTimecodeOffsetWholeFrames) {
            this.timecodeOffsetWholeFrames = newTimecodeOffsetWholeFrames;
            wholeFramesChanged = true;
        }

        // Check wholeframes only
        double wholeFramesDiff = Math.abs(timecodeOffsetFrames - timecodeOffsetWholeFrames);
        // calculate how much frames equals 1 ns, then calculate how much half of that is
        double halfNsFrameThreshold = (0.5 / (double) NANOS_IN_SECOND) * timecodeFormat.getFps();
        // True only when the frames lie within half a nanosecond of a whole frame; in the example,
        // 12.5 against 13 differs by 0.5 while the threshold is 1.25e-8 at 25 fps, so it is false.
        wholeFramesOnly = wholeFramesDiff < halfNsFrameThreshold;

        // Events fire only after every field is updated, so a listener calling any getter sees the
        // new state; the old sign is just the opposite of the new one.
        if (negative != newNegative) {
            negative = newNegative;
            pcs.firePropertyChange(PROPERTY_TIMECODE_NEGATIVE, !newNegative, newNegative);
        }

        if (offsetSChanged) {
            pcs.firePropertyChange(PROPERTY_TIMECODE_OFFSET_S, oldOffsetS, this.timecodeOffsetS);
        }

        if (framesChanged) {
            pcs.firePropertyChange(PROPERTY_TIMECODE_OFFSET_FRAMES, oldFrames, this.timecodeOffsetFrames);
        }

        if (wholeFramesChanged) {
            pcs.firePropertyChange(PROPERTY_TIMECODE_OFFSET_WHOLE_FRAMES, oldWholeFrames, this.timecodeOffsetWholeFrames);
        }
    }

    /**
     * Request a bulk of timecode offsets and formats to selected controls in the user interface.
     * 
     * @param timecodeOffsetNs
     *            the timecode offset in ns
     * @param newFormat
     *            the new timecode format
     */
    public void requestTimecodeOffsetRaw(long timecodeOffsetNs, TimecodeFormat newFormat) {
        ControlEventBroker eventBroker = timecodeOutControl.getEventBroker();
        // True only if this call opened the bulk change, so a nested call leaves finishing to the
        // outer caller.
        boolean ownBulk = eventBroker.startBulkChange();
        try {
            TimecodeFormat oldFormat = timecodeFormat;
            // Without a type attribute, update() keeps this format, so the derivatives follow it
            // here; otherwise update() takes the new format from the control.
            if (!typeAttributeIsPresent) {
                timecodeFormat = newFormat;
                updateDerivatives();
            }
            boolean netgroupTypeAttributeWasChanged = false;
            // update all selected controls
            for (Control selectedControl : syncControl.getSelectedControls()) {
                // Each selected control needs an "out" child with an offset attribute; this method
                // does not set timecodeOffsetNs itself, which follows when update runs, e.g. from
                // the listener added by attach.
                ControlAttribute<Long> selectedOffsetAttribute = selectedControl.getChild("out").resolveAttribute(
                        syncOffsetPathBuiler.getOffset(), Long.class);
                selectedOffsetAttribute.setValue(timecodeOffsetNs);

                ControlAttribute<Long> selectedTypeAttribute = selectedControl.getChild("out").resolveAttribute(
                        syncOffsetPathBuiler.getType(), Long.class);
                // A selected control without a type attribute uses the netgroup format, which is
                // written once to Configuration after the loop.
                if (selectedTypeAttribute == null) {
                    netgroupTypeAttributeWasChanged = true;
                } else {
                    selectedTypeAttribute.setValue(newFormat.getId());
                }
            }
            if (netgroupTypeAttributeWasChanged) {
                Configuration cfg = Lookup.getDefault().lookup(Configuration.class);
                cfg.setNetgroupTimecodeFormat(newFormat);
                // With a type attribute, oldFormat still equals timecodeFormat here, so no event
                // reaches listeners; one is sent only when the branch above changed the format.
                pcs.firePropertyChange(PROPERTY_TIMECODE_FORMAT, oldFormat, timecodeFormat);
            }
        } finally {
            if (ownBulk) {
                // Inside finally, so a bulk change this call opened is finished even when a write
                // throws.
                eventBroker.finishBulkChange(true);
            }
        }
    }

    /**
     * Updates local values from timecode offset control.
     */
    public void update() {
        long offsetNs = offsetAttribute.getValue();

        TimecodeFormat format;
        long timecodeFormatId = -1;
        // Without a type attribute the control carries no format, so the current one is kept.
        if (typeAttributeIsPresent) {
            timecodeFormatId = typeAttribute.getValue();
            // note: we use soft value of, as invalid values should not crash the application
            format = TimecodeFormat.softValueOf(timecodeFormatId);
        } else {
            format = timecodeFormat;
        }
        // An unrecognized type id keeps the current format and applies only the offset.
        if (format != null) {
            setTimecodeOffsetDataRaw(offsetNs, format);
        } else {
            log.warn("Unable to recognize timecode id {}, value will be ignored", timecodeFormatId);
            setTimecodeOffsetNs(offsetNs);
        }
    }

    public void attach() {
        // Created and registered once; repeated attach calls only refresh the values through
        // update.
        if (avListener == null) {
            avListener = new AttributeValueListener() {
                @Override
                public void valueChanged(AttributeValueEvent ev) {
                    TimecodeOffsetFacade.this.update();
                }
            };
            // Requires setTimecodeOutControl first; setTimecodeOutControl later moves this
            // listener to a new control.
            this.timecodeOutControl.getEventBroker().addAttributeValueListener(avListener);
        }
        // Syncs at once, since changes made before the listener existed were not heard.
        update();
    }

    public void detach() {
        if (avListener != null) {
            this.timecodeOutControl.getEventBroker().removeAttributeValueListener(avListener);
            // Cleared so a later attach registers a fresh listener and setTimecodeOutControl no
            // longer moves one.
            avListener = null;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
