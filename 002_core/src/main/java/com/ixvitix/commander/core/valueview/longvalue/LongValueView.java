package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.commander.core.valueview.AbstractComparableValueView;

/**
 * View for comparable value
 */
public class LongValueView extends AbstractComparableValueView<Long> {

    /**
     * Protected so subclasses can build the view before a range or value is available.
     */
    protected LongValueView(boolean nullAccepted, boolean autoClamping) {
        super(nullAccepted, autoClamping);
    }

    /**
     * Creates view
     *
     * @param nullAccepted Marks whether this value accepts null values
     * @param autoClamping Marks whether value should be automatically clamped to range
     * @param range value range
     * @param value Initial value
     * @param defaultValue Default value
     */
    public LongValueView(boolean nullAccepted, boolean autoClamping, ComparableValueRange<Long> range, Long value, Long defaultValue) {
        // The nullAccepted flag controls whether a null value is allowed; the other constructors
        // leave it to the superclass default.
        super(nullAccepted, autoClamping, range, value, defaultValue);
    }

    /**
     * Creates view
     *
     * @param autoClamping Marks whether value should be automatically clamped to range
     * @param range value range
     * @param value Initial value
     * @param defaultValue Default value
     */
    public LongValueView(boolean autoClamping, ComparableValueRange<Long> range, Long value, Long defaultValue) {
        super(autoClamping, range, value, defaultValue);
    }

    /**
     * Creates view with no initial value and no default
     *
     * @param autoClamping Marks whether value should be automatically clamped to range
     * @param range value range
     */
    public LongValueView(boolean autoClamping, ComparableValueRange<Long> range) {
        super(autoClamping, range);
    }

}
