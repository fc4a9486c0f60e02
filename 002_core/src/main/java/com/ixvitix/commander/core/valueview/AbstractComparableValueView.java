/*
 * Adds a comparable range to the value view: values and defaults are either checked against the
 * range or, with auto-clamping, forced into it. Validation reads the range, so each constructor
 * sets the range before any value. setRange swaps the range and fires a range property change. It
 * then re-clamps the default and the current value, which may fire further events.
 */
package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.validation.ValueValidationErrors;

public abstract class AbstractComparableValueView<T extends Comparable<T>> extends AbstractValueView<T> implements ComparableValueView<T> {

    /**
     * When true, out-of-range values are clamped on set and pass non-strict validation; when
     * false, they are rejected.
     */
    private final boolean autoClamping;
    
    private ComparableValueRange<T> range;
    
    /**
     * Leaves the range null, so a subclass using this constructor must call setRangeInternal
     * before any method that reads the range.
     */
    protected AbstractComparableValueView(boolean nullAccepted, boolean autoClamping) {
        super(nullAccepted);
        this.autoClamping = autoClamping;
    }
    
    /**
     * Null-accepting view that starts with no value or default.
     */
    public AbstractComparableValueView(boolean autoClamping, ComparableValueRange<T> range) {
        this(true, autoClamping, range, null, null);
    }

    /**
     * Null-rejecting view, so the value and default must be non-null after clamping.
     */
    public AbstractComparableValueView(boolean autoClamping, ComparableValueRange<T> range, T value, T defaultValue) {
        this(false, autoClamping, range, value, defaultValue);
    }

    public AbstractComparableValueView(boolean nullAccepted, boolean autoClamping, ComparableValueRange<T> range, T value, T defaultValue) {
        this(nullAccepted, autoClamping);
        // The range is set first because clamp, and the isValidValue called by the internal
        // setters, read it. Value and default are clamped here whatever autoClamping is, so
        // initial values outside the range never throw.
        setRangeInternal(range);
        setDefaultValueInternal(range.clamp(defaultValue));
        setValueInternal(range.clamp(value));
    }

    @Override
    public boolean isAutoClamping() {
        return autoClamping;
    }

    @Override
    public boolean isInRange(T value) {
        return range.isInRange(value);
    }

    @Override
    public boolean isInRange(T value, ValueValidationErrors errors) {
        return range.isInRange(value, errors);
    }

    @Override
    public T clamp(T value) {
        return range.clamp(value);
    }

    /**
     * Non-strict check: with auto-clamping on, any value passes because setValue will clamp it.
     * Otherwise the value must already be in range, and the reasons for rejection are added to
     * errors.
     */
    @Override
    public boolean isValidValue(T value, ValueValidationErrors errors) {
        if (!isAutoClamping()) {
            if (!range.isInRange(value, errors)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores auto-clamping, so a value that would be clamped still fails here.
     */
    @Override
    public boolean isValidValueStrict(T value, ValueValidationErrors errors) {
        return range.isInRange(value, errors);
    }

    @Override
    public void setDefaultValue(T defaultValue) {
        super.setDefaultValue(isAutoClamping() ? clamp(defaultValue) : defaultValue);
    }

    @Override
    public void setValue(T value) {
        super.setValue(isAutoClamping() ? clamp(value) : value);
    }

    @Override
    public T getMinimumValue() {
        return range.getMinimumValue();
    }

    @Override
    public T getMaximumValue() {
        return range.getMaximumValue();
    }
    
    /**
     * Accepts every range; subclasses override this to restrict what setRangeInternal and setRange
     * allow.
     */
    @Override
    public boolean isAcceptableRange(ComparableValueRange<T> range) {
        return true;
    }

    @Override
    public ComparableValueRange<T> getRange() {
        return range;
    }
    
    protected final void setRangeInternal(ComparableValueRange<T> range) {
        if (range == null) {
            throw new IllegalArgumentException("Null range");
        }
        if (!isAcceptableRange(range)) {
            throw new IllegalArgumentException("Unacceptable range [" + range + "]");
        }
        this.range = range;
    }

    @Override
    public void setRange(ComparableValueRange<T> range) {
        // An equal range does nothing. Otherwise the range event fires before the values are
        // re-clamped: moving from 0..10 to 5..10 with value 3 fires the range change, then
        // setValue(5) fires a value change. The explicit clamp applies even with auto-clamping
        // off. A null range fails in setRangeInternal with IllegalArgumentException.
        if (!this.range.equals(range)) {
            ComparableValueRange<T> oldRange = getRange();
            setRangeInternal(range);
            onRangeChanged();
            pcs.firePropertyChange(PROPERTY_RANGE, oldRange, range);
            setDefaultValue(clamp(getDefaultValue()));
            setValue(clamp(getValue()));
        }
    }
    
    protected void onRangeChanged() {
        refresh();
    }

    /**
     * Returns false and leaves the value unchanged when the range reports no minimum, that is,
     * null.
     */
    @Override
    public boolean resetToMinimumValue() {
        T minimumValue = range.getMinimumValue();
        if (minimumValue != null) {
            setValue(minimumValue);
            return true;
        }
        return false;
    }

    @Override
    public boolean resetToMaximumValue() {
        T maximumValue = range.getMaximumValue();
        if (maximumValue != null) {
            setValue(maximumValue);
            return true;
        }
        return false;
    }
        
}
