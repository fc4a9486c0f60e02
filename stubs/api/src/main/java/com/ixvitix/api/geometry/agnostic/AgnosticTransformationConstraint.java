// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.agnostic;

import com.ixvitix.api.range.DoubleRange;

/**
 * The ranges of the five parameters of an {@link AgnosticTransformationInput}.
 */
public class AgnosticTransformationConstraint {

    private final DoubleRange locationParameterRange1;
    private final DoubleRange locationParameterRange2;
    private final DoubleRange sizeParameterRange1;
    private final DoubleRange sizeParameterRange2;
    private final DoubleRange rotationParameterRange;

    public AgnosticTransformationConstraint(DoubleRange locationParameterRange1, DoubleRange locationParameterRange2,
            DoubleRange sizeParameterRange1, DoubleRange sizeParameterRange2, DoubleRange rotationParameterRange) {
        this.locationParameterRange1 = locationParameterRange1;
        this.locationParameterRange2 = locationParameterRange2;
        this.sizeParameterRange1 = sizeParameterRange1;
        this.sizeParameterRange2 = sizeParameterRange2;
        this.rotationParameterRange = rotationParameterRange;
    }

    public DoubleRange getLocationParameterRange1() {
        return locationParameterRange1;
    }

    public DoubleRange getLocationParameterRange2() {
        return locationParameterRange2;
    }

    public DoubleRange getSizeParameterRange1() {
        return sizeParameterRange1;
    }

    public DoubleRange getSizeParameterRange2() {
        return sizeParameterRange2;
    }

    public DoubleRange getRotationParameterRange() {
        return rotationParameterRange;
    }
}
