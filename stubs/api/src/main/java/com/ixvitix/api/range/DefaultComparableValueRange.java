// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.range;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.util.Objects;

public class DefaultComparableValueRange<T extends Comparable<? super T>> implements ComparableValueRange<T> {

    private final T minimumValue;
    private final T maximumValue;

    public DefaultComparableValueRange(T minimumValue, T maximumValue) {
        if (minimumValue != null && maximumValue != null && minimumValue.compareTo(maximumValue) > 0) {
            throw new IllegalArgumentException("Minimum [" + minimumValue + "] above maximum [" + maximumValue + "]");
        }
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
    }

    @Override
    public T getMinimumValue() {
        return minimumValue;
    }

    @Override
    public T getMaximumValue() {
        return maximumValue;
    }

    @Override
    public boolean isInRange(T value) {
        return value == null
                || ((minimumValue == null || value.compareTo(minimumValue) >= 0)
                && (maximumValue == null || value.compareTo(maximumValue) <= 0));
    }

    @Override
    public boolean isInRange(T value, ValueValidationErrors errors) {
        boolean inRange = isInRange(value);
        if (!inRange && errors != null) {
            errors.addError(new SimpleValueValidationError(value, "Value " + value + " is outside the range "
                    + "[" + (minimumValue == null ? "" : minimumValue) + ", " + (maximumValue == null ? "" : maximumValue) + "]"));
        }
        return inRange;
    }

    @Override
    public T clamp(T value) {
        if (value == null) {
            return null;
        }
        if (minimumValue != null && value.compareTo(minimumValue) < 0) {
            return minimumValue;
        }
        if (maximumValue != null && value.compareTo(maximumValue) > 0) {
            return maximumValue;
        }
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefaultComparableValueRange)) {
            return false;
        }
        DefaultComparableValueRange<?> other = (DefaultComparableValueRange<?>) obj;
        return Objects.equals(minimumValue, other.minimumValue) && Objects.equals(maximumValue, other.maximumValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minimumValue, maximumValue);
    }

    @Override
    public String toString() {
        return "[" + minimumValue + ", " + maximumValue + "]";
    }
}
