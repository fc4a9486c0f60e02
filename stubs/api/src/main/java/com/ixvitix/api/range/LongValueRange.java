// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.range;

public class LongValueRange extends DefaultComparableValueRange<Long> {

    public LongValueRange(Long minimumValue, Long maximumValue) {
        super(minimumValue, maximumValue);
    }
}
