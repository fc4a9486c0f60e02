// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.io.Serializable;
/**
 * A typed multi-value leaf of a control tree. Setting values checks them against the constraint and fires an
 * attribute value event when they change.
 */
public interface ControlAttribute<T extends Serializable> extends ControlTreeNode {

    ControlAttributeConstraint<T> getConstraint();

    Class<T> getValueClass();

    int getLength();

    /** Value 0. */
    T getValue();

    T getValue(int index);

    /** A copy of all values. */
    T[] getValues();

    /**
     * Copies {@code count} values from {@code offset} into {@code target} at {@code targetOffset} and returns it;
     * a null target gives a new array of {@code targetOffset + count}.
     */
    T[] getValues(int offset, int count, T[] target, int targetOffset);

    /** Sets value 0 (clamped into the limits). */
    void setValue(T value);

    void setValue(int index, T value);

    /** Sets value 0 with the flags of {@link #setValues(Serializable[], boolean, boolean)}. */
    void setValue(T value, boolean clamp, boolean force);

    /** Sets all values (clamped). */
    void setValues(T[] values);

    /**
     * Sets all values. With {@code clamp} out-of-range values are brought into the limits, otherwise they are
     * rejected with a {@link ControlModelException}; with {@code force} an event fires even when nothing changed.
     */
    void setValues(T[] values, boolean clamp, boolean force);

    /** Sets {@code count} values from {@code offset}, taken from {@code values} at {@code valuesOffset}. */
    void setValues(int offset, int count, T[] values, int valuesOffset);

    /** Sets the defaults (also on read-only attributes, but never fires a trigger). */
    void reset();

    /** Sets the defaults unless the attribute is read-only (without {@code includeReadOnly}) or a trigger (with {@code skipTriggers}). */
    void reset(boolean includeReadOnly, boolean skipTriggers);

    void reset(int offset, int count);

    /** This attribute typed as {@code T2}; throws ControlModelException when the value class differs. */
    <T2 extends Serializable> ControlAttribute<T2> asOfClass(Class<T2> valueClass);

    /** Copies the values of an attribute of the same value class. */
    void copyValuesFrom(ControlAttribute<?> source);

    /** Copies constraint, description, properties and values. */
    void copyFrom(ControlAttribute<?> source);
}
