// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Space added on each side of a rectangle (a bezel margin); negative values pull neighbours onto it
 * (an overlap).
 */
public class RectangleOffset {

    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public RectangleOffset() {
        this(0, 0, 0, 0);
    }

    public RectangleOffset(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public RectangleOffset copyRectangle() {
        return new RectangleOffset(left, right, top, bottom);
    }

    /**
     * Turns the offsets between neighbours of a grid into offsets per cell (row by row). The list
     * holds the columns - 1 offsets between neighbouring columns, then the rows - 1 offsets between
     * neighbouring rows; each neighbour takes half of the offset on its facing side, outer sides get 0.
     */
    public static List<RectangleOffset> combinedOffsetsToPerCellOffets(int columns, int rows, List<Double> combined) {
        if (columns < 1 || rows < 1 || combined.size() != (columns - 1) + (rows - 1)) {
            throw new IllegalArgumentException("Need " + ((columns - 1) + (rows - 1)) + " offsets for a "
                    + columns + "x" + rows + " grid, got " + combined.size());
        }
        List<RectangleOffset> result = new ArrayList<>(columns * rows);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                double left = c > 0 ? combined.get(c - 1) / 2 : 0;
                double right = c < columns - 1 ? combined.get(c) / 2 : 0;
                double top = r > 0 ? combined.get(columns - 1 + r - 1) / 2 : 0;
                double bottom = r < rows - 1 ? combined.get(columns - 1 + r) / 2 : 0;
                result.add(new RectangleOffset(left, right, top, bottom));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "RectangleOffset[left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom + "]";
    }
}
