// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.layout;

import com.ixvitix.api.geometry.RectangleOffset;

/**
 * One cell of a grid: the size of its rectangle and the offset around it.
 */
public class GridCell {

    private final double width;
    private final double height;
    private final RectangleOffset offset;

    public GridCell(int width, int height, RectangleOffset offset) {
        this((double) width, (double) height, offset);
    }

    GridCell(double width, double height, RectangleOffset offset) {
        this.width = width;
        this.height = height;
        this.offset = offset == null ? new RectangleOffset() : offset;
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }

    RectangleOffset getOffset() {
        return offset;
    }
}
