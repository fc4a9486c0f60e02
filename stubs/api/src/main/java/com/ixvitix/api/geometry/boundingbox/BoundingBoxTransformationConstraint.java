// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.boundingbox;

import com.ixvitix.api.range.DoubleRange;

/**
 * The allowed centre, size and angle of a bounding box.
 */
public class BoundingBoxTransformationConstraint {

    private final DoubleRange positionRangeX;
    private final DoubleRange positionRangeY;
    private final DoubleRange widthRange;
    private final DoubleRange heightRange;
    private final DoubleRange angleDegreesRange;

    public BoundingBoxTransformationConstraint(DoubleRange positionRangeX, DoubleRange positionRangeY,
            DoubleRange widthRange, DoubleRange heightRange, DoubleRange angleDegreesRange) {
        this.positionRangeX = positionRangeX;
        this.positionRangeY = positionRangeY;
        this.widthRange = widthRange;
        this.heightRange = heightRange;
        this.angleDegreesRange = angleDegreesRange;
    }

    public DoubleRange getPositionRangeX() {
        return positionRangeX;
    }

    public DoubleRange getPositionRangeY() {
        return positionRangeY;
    }

    public DoubleRange getWidthRange() {
        return widthRange;
    }

    public DoubleRange getHeightRange() {
        return heightRange;
    }

    public DoubleRange getAngleDegreesRange() {
        return angleDegreesRange;
    }
}
