// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.layout;

import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.geometry.RectangleShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid whose cells may differ in size. Cells are given row by row, row 0 at the top. A column is
 * as wide as its widest cell slot (cell width plus left and right offset), a row as high as its
 * highest slot; each rectangle sits at its left and top offset inside its slot. The rectangles are
 * then scaled, each axis on its own, so that together they fill the unit square (y up).
 */
public class HeterogeneousGridLayout implements RectangleShapeLayout {

    private final int columns;
    private final int rows;
    private final List<GridCell> cells;

    public HeterogeneousGridLayout(int columns, int rows, List<GridCell> cells) {
        if (columns < 1 || rows < 1) {
            throw new IllegalArgumentException("Grid size must be positive: " + columns + "x" + rows);
        }
        if (cells.isEmpty() || cells.size() > columns * rows) {
            throw new IllegalArgumentException(cells.size() + " cells do not fit a " + columns + "x" + rows + " grid");
        }
        this.columns = columns;
        this.rows = rows;
        this.cells = new ArrayList<>(cells);
    }

    public HeterogeneousGridLayout(int columns, int rows, double cellWidth, double cellHeight, RectangleOffset offset) {
        this(columns, rows, uniformCells(columns * rows, cellWidth, cellHeight, Collections.nCopies(columns * rows, offset)));
    }

    public HeterogeneousGridLayout(int columns, int rows, double cellWidth, double cellHeight, List<RectangleOffset> offsets) {
        this(columns, rows, uniformCells(columns * rows, cellWidth, cellHeight, offsets));
    }

    private static List<GridCell> uniformCells(int count, double width, double height, List<RectangleOffset> offsets) {
        if (offsets.size() != count) {
            throw new IllegalArgumentException("Need " + count + " offsets, got " + offsets.size());
        }
        List<GridCell> list = new ArrayList<>(count);
        for (RectangleOffset offset : offsets) {
            list.add(new GridCell(width, height, offset));
        }
        return list;
    }

    @Override
    public ArrayList<RectangleShape> createRectangeShapeList() {
        double[] columnWidths = new double[columns];
        double[] rowHeights = new double[rows];
        for (int i = 0; i < cells.size(); i++) {
            GridCell cell = cells.get(i);
            RectangleOffset o = cell.getOffset();
            double slotWidth = cell.getWidth() + o.getLeft() + o.getRight();
            double slotHeight = cell.getHeight() + o.getTop() + o.getBottom();
            if (cell.getWidth() <= 0 || cell.getHeight() <= 0 || slotWidth <= 0 || slotHeight <= 0) {
                throw new IllegalArgumentException("Cell " + (i + 1) + " of size " + cell.getWidth() + "x"
                        + cell.getHeight() + " has no room left with its offsets " + o);
            }
            columnWidths[i % columns] = Math.max(columnWidths[i % columns], slotWidth);
            rowHeights[i / columns] = Math.max(rowHeights[i / columns], slotHeight);
        }
        // Rectangles in grid units, y down from the top of row 0
        double[][] boxes = new double[cells.size()][];
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < cells.size(); i++) {
            GridCell cell = cells.get(i);
            double x = cell.getOffset().getLeft();
            for (int c = 0; c < i % columns; c++) {
                x += columnWidths[c];
            }
            double y = cell.getOffset().getTop();
            for (int r = 0; r < i / columns; r++) {
                y += rowHeights[r];
            }
            boxes[i] = new double[] {x, y, cell.getWidth(), cell.getHeight()};
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x + cell.getWidth());
            maxY = Math.max(maxY, y + cell.getHeight());
        }
        double totalWidth = maxX - minX;
        double totalHeight = maxY - minY;
        ArrayList<RectangleShape> result = new ArrayList<>(cells.size());
        for (double[] b : boxes) {
            result.add(new RectangleShape((b[0] - minX) / totalWidth, (maxY - b[1] - b[3]) / totalHeight,
                    b[2] / totalWidth, b[3] / totalHeight));
        }
        return result;
    }
}
