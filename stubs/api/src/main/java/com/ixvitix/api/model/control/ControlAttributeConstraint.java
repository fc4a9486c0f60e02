// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.io.Serializable;
import java.util.Set;

/**
 * Type, length, limits, defaults and flags of an attribute. Values are Long, Double, Boolean or String;
 * limits apply to numbers only and may be null (no limit).
 */
public interface ControlAttributeConstraint<T extends Serializable> {

    Class<T> getValueClass();

    /** Number of values of the attribute. */
    int getLength();

    /** Per-value minimums, or null when there are none. */
    T[] getMinimumValues();

    T[] getMaximumValues();

    /** Minimum of value 0, or null. */
    T getMinimumValue();

    T getMinimumValue(int index);

    T getMaximumValue();

    T getMaximumValue(int index);

    T[] getDefaultValues();

    Set<ControlAttributeFlag> getFlags();

    boolean isReadOnly();

    /** Value 0 brought into its limits. */
    T clamp(T value);

    T clamp(int index, T value);

    /** A copy of {@code values} (full length) with every value brought into its limits. */
    T[] clamp(T[] values);

    /** Clamps {@code count} values of {@code values} from {@code valuesOffset} against the limits from {@code offset}. */
    T[] clamp(int offset, int count, T[] values, int valuesOffset);

    /** Checks value 0; errors (may be null) receive a message for each fault. */
    boolean validate(T value, ControlAttributeErrors errors);

    /** Checks a full array of values (length, nulls, type and limits). */
    boolean validate(T[] values, ControlAttributeErrors errors);
}
