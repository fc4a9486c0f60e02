// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.group;

import com.ixvitix.api.geometry.RotatedRectangleShape;

import java.util.List;

public interface RectangleGroupTransformationContextFactory {

    /**
     * A transformation context over the shapes; the bounding box lies along the axes of the shape
     * at referenceIndex.
     */
    RectangleGroupTransformationContext create(List<RotatedRectangleShape> shapes, int referenceIndex);
}
