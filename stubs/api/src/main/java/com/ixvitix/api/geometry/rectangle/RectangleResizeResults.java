// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.rectangle;

import com.ixvitix.api.geometry.RotatedRectangleShape;

/**
 * A resized rectangle with the width and height changes that led to it.
 */
public class RectangleResizeResults {

    private final RotatedRectangleShape shape;
    private final double widthChange;
    private final double heightChange;

    public RectangleResizeResults(RotatedRectangleShape shape, double widthChange, double heightChange) {
        this.shape = shape;
        this.widthChange = widthChange;
        this.heightChange = heightChange;
    }

    public RotatedRectangleShape getShape() {
        return shape;
    }

    public double getWidthChange() {
        return widthChange;
    }

    public double getHeightChange() {
        return heightChange;
    }
}
