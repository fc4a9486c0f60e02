// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.range;

public class DoubleValueRange extends DefaultComparableValueRange<Double> {

    public DoubleValueRange(Double minimumValue, Double maximumValue) {
        super(minimumValue, maximumValue);
    }

    public DoubleValueRange(DoubleRange range) {
        super(range.getMinimum(), range.getMaximum());
    }
}
