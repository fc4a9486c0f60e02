// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.range;

import com.ixvitix.api.validation.ValueValidationErrors;

/**
 * A closed range of comparable values. A null bound means the range is open on that side; a null
 * value is in every range and clamps to null.
 */
public interface ComparableValueRange<T extends Comparable<? super T>> {

    T getMinimumValue();

    T getMaximumValue();

    boolean isInRange(T value);

    /** Like {@link #isInRange(Object)}, adding an error to {@code errors} (if not null) when out of range. */
    boolean isInRange(T value, ValueValidationErrors errors);

    /** The nearest value inside the range. */
    T clamp(T value);
}
