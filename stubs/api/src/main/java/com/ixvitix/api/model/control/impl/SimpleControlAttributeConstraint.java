// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeErrors;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * Immutable constraint. Value classes: Long, Double, Boolean, String. Limits (numbers only) and defaults are
 * given per value or as one value for all; a null limit array or a null entry means no limit.
 */
public class SimpleControlAttributeConstraint<T extends Serializable> implements ControlAttributeConstraint<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<T> valueClass;
    private final int length;
    private final T[] minimums;
    private final T[] maximums;
    private final T[] defaults;
    private final Set<ControlAttributeFlag> flags;

    /** One value without limits or flags. */
    public SimpleControlAttributeConstraint(Class<T> valueClass, T defaultValue) {
        this(valueClass, 1, null, null, defaultValue == null ? null : single(valueClass, defaultValue), null);
    }

    public SimpleControlAttributeConstraint(Class<T> valueClass, int length, T[] minimums, T[] maximums, T[] defaults,
            Set<ControlAttributeFlag> flags) {
        if (valueClass != Long.class && valueClass != Double.class && valueClass != Boolean.class
                && valueClass != String.class) {
            throw new IllegalArgumentException("Unsupported value class " + valueClass);
        }
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        boolean number = Number.class.isAssignableFrom(valueClass);
        if (!number && (minimums != null || maximums != null)) {
            throw new IllegalArgumentException("Limits on " + valueClass.getSimpleName() + " values");
        }
        this.valueClass = valueClass;
        this.length = length;
        this.minimums = spread(minimums, null, "minimums");
        this.maximums = spread(maximums, null, "maximums");
        this.defaults = spread(defaults, zero(valueClass), "defaults");
        for (int i = 0; i < length; i++) {
            T min = this.minimums == null ? null : this.minimums[i];
            T max = this.maximums == null ? null : this.maximums[i];
            if (min != null && max != null && compare(min, max) > 0) {
                throw new IllegalArgumentException("Minimum " + min + " above maximum " + max);
            }
            if (this.defaults[i] == null) {
                throw new IllegalArgumentException("Null default value");
            }
        }
        this.flags = flags == null || flags.isEmpty() ? Collections.emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] single(Class<T> c, T value) {
        T[] a = (T[]) Array.newInstance(c, 1);
        a[0] = value;
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T> T zero(Class<T> c) {
        if (c == Long.class) {
            return (T) Long.valueOf(0);
        } else if (c == Double.class) {
            return (T) Double.valueOf(0);
        } else if (c == Boolean.class) {
            return (T) Boolean.FALSE;
        }
        return (T) "";
    }

    @SuppressWarnings("unchecked")
    private T[] spread(T[] given, T fill, String what) {
        if (given == null) {
            if (fill == null) {
                return null;
            }
            given = single(valueClass, fill);
        }
        if (given.length != 1 && given.length != length) {
            throw new IllegalArgumentException(given.length + " " + what + " for " + length + " values");
        }
        T[] out = (T[]) Array.newInstance(valueClass, length);
        for (int i = 0; i < length; i++) {
            T v = given[given.length == 1 ? 0 : i];
            if (v != null && !valueClass.isInstance(v)) {
                throw new IllegalArgumentException("Not a " + valueClass.getSimpleName() + ": " + v);
            }
            out[i] = v;
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public Class<T> getValueClass() {
        return valueClass;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public T[] getMinimumValues() {
        return minimums == null ? null : minimums.clone();
    }

    @Override
    public T[] getMaximumValues() {
        return maximums == null ? null : maximums.clone();
    }

    @Override
    public T getMinimumValue() {
        return getMinimumValue(0);
    }

    @Override
    public T getMinimumValue(int index) {
        return minimums == null ? null : minimums[index];
    }

    @Override
    public T getMaximumValue() {
        return getMaximumValue(0);
    }

    @Override
    public T getMaximumValue(int index) {
        return maximums == null ? null : maximums[index];
    }

    @Override
    public T[] getDefaultValues() {
        return defaults.clone();
    }

    @Override
    public Set<ControlAttributeFlag> getFlags() {
        return flags;
    }

    @Override
    public boolean isReadOnly() {
        return flags.contains(ControlAttributeFlag.READ_ONLY);
    }

    @Override
    public T clamp(T value) {
        return clamp(0, value);
    }

    /** A null or NaN value gives the default; numbers are brought into the limits of value {@code index}. */
    @Override
    public T clamp(int index, T value) {
        if (value == null || (value instanceof Double && ((Double) value).isNaN())) {
            return defaults[index];
        }
        if (!valueClass.isInstance(value)) {
            throw new ClassCastException("Not a " + valueClass.getSimpleName() + ": " + value);
        }
        T min = getMinimumValue(index);
        T max = getMaximumValue(index);
        if (min != null && compare(value, min) < 0) {
            return min;
        }
        if (max != null && compare(value, max) > 0) {
            return max;
        }
        return value;
    }

    @Override
    public T[] clamp(T[] values) {
        if (values.length != length) {
            throw new IllegalArgumentException(values.length + " values for length " + length);
        }
        return clamp(0, length, values, 0);
    }

    @Override
    public T[] clamp(int offset, int count, T[] values, int valuesOffset) {
        if (offset < 0 || count < 0 || offset + count > length || valuesOffset < 0
                || valuesOffset + count > values.length) {
            throw new IndexOutOfBoundsException("Range " + offset + "+" + count + " of " + length);
        }
        T[] out = values.clone();
        for (int i = 0; i < count; i++) {
            out[valuesOffset + i] = clamp(offset + i, values[valuesOffset + i]);
        }
        return out;
    }

    @Override
    public boolean validate(T value, ControlAttributeErrors errors) {
        return check(0, value, errors);
    }

    @Override
    public boolean validate(T[] values, ControlAttributeErrors errors) {
        if (values == null || values.length != length) {
            if (errors != null) {
                errors.addError((values == null ? 0 : values.length) + " values given, " + length + " expected");
            }
            return false;
        }
        boolean ok = true;
        for (int i = 0; i < length; i++) {
            ok &= check(i, values[i], errors);
        }
        return ok;
    }

    private boolean check(int index, Object value, ControlAttributeErrors errors) {
        String error = null;
        if (value == null) {
            error = "Missing value";
        } else if (!valueClass.isInstance(value)) {
            error = "Value [" + value + "] is not a " + valueClass.getSimpleName();
        } else if (value instanceof Double && ((Double) value).isNaN()) {
            error = "Value is not a number";
        } else if (getMinimumValue(index) != null && compare(value, getMinimumValue(index)) < 0) {
            error = "Value [" + value + "] is below the minimum [" + getMinimumValue(index) + "]";
        } else if (getMaximumValue(index) != null && compare(value, getMaximumValue(index)) > 0) {
            error = "Value [" + value + "] is above the maximum [" + getMaximumValue(index) + "]";
        }
        if (error != null && errors != null) {
            errors.addError(index, error);
        }
        return error == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleControlAttributeConstraint)) {
            return false;
        }
        SimpleControlAttributeConstraint<?> c = (SimpleControlAttributeConstraint<?>) o;
        return valueClass == c.valueClass && length == c.length && Arrays.equals(minimums, c.minimums)
                && Arrays.equals(maximums, c.maximums) && Arrays.equals(defaults, c.defaults) && flags.equals(c.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valueClass, length, Arrays.hashCode(defaults), flags);
    }

    @Override
    public String toString() {
        return valueClass.getSimpleName() + "[" + length + "] min=" + Arrays.toString(minimums) + " max="
                + Arrays.toString(maximums) + " def=" + Arrays.toString(defaults) + " " + flags;
    }
}
