package com.ixvitix.commander.core.display;

/**
 * Cell of a display group's grid, row first; 0-based. A value: equal when row and column are.
 */
public final class GridPosition {

    private final int row;
    private final int column;

    public GridPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public int hashCode() {
        // Positions can share a hash: (1, 2) and (0, 33) both give 33. This only slows lookups,
        // since equals still tells the two apart.
        return 31 * row + column;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GridPosition)) {
            return false;
        }
        GridPosition other = (GridPosition) obj;
        return row == other.row && column == other.column;
    }

    @Override
    public String toString() {
        // For example, row 1 and column 2 give "[row 1, column 2]".
        return "[row " + row + ", column " + column + "]";
    }
}
