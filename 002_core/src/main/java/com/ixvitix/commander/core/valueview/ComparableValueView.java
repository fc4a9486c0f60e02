/*
 * Value view contract with a comparable range: range checks, clamping, the bounds and resets to
 * them, and a replaceable range.
 */
package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.validation.ValueValidationErrors;

public interface ComparableValueView<T extends Comparable<T>> extends ValueView<T> {
    
    /**
     * Property name carried by range change events.
     */
    public static final String PROPERTY_RANGE = "range";
    
    boolean isAutoClamping();

    boolean isInRange(T value);

    boolean isInRange(T value, ValueValidationErrors errors);

    T clamp(T value);
    
    T getMinimumValue();
    
    T getMaximumValue();
    
    boolean isAcceptableRange(ComparableValueRange<T> range);

    ComparableValueRange<T> getRange();
    
    void setRange(ComparableValueRange<T> range);

    boolean resetToMinimumValue();

    boolean resetToMaximumValue();

}
