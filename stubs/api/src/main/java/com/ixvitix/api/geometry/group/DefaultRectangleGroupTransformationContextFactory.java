// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.group;

import com.ixvitix.api.geometry.RotatedRectangleShape;

import java.util.List;

/**
 * Contexts for display groups in the unit canvas: no display may grow beyond the unit size, the
 * group centre stays within one canvas beyond each edge, the angle within [-360, 360].
 */
public class DefaultRectangleGroupTransformationContextFactory implements RectangleGroupTransformationContextFactory {

    public static final double MAXIMUM_RECTANGLE_SIZE = 1;
    public static final double MINIMUM_POSITION = -1;
    public static final double MAXIMUM_POSITION = 2;
    public static final double ANGLE_LIMIT_DEGREES = 360;

    @Override
    public RectangleGroupTransformationContext create(List<RotatedRectangleShape> shapes, int referenceIndex) {
        return new RectangleGroupTransformationContext(new RectangleGroup(shapes), referenceIndex,
                MAXIMUM_RECTANGLE_SIZE, MINIMUM_POSITION, MAXIMUM_POSITION, ANGLE_LIMIT_DEGREES);
    }
}
