/*
 * Pairs a display index with its grid position in final fields, and bases equality and hashing on
 * both fields.
 */
package com.ixvitix.commander.core.display;

public class GroupedDisplay {
    private final int displayIndex;
    private final GridPosition gridPosition;

    public GroupedDisplay(int displayIndex, GridPosition gridPosition) {
        this.displayIndex = displayIndex;
        this.gridPosition = gridPosition;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public GridPosition getGridPosition() {
        return gridPosition;
    }

    @Override
    public int hashCode() {
        // Combines both fields with a multiplier of 53, with a null position counting as 0: index
        // 2 with a null position gives 53 × (53 × 7 + 2) = 19769.
        int hash = 7;
        hash = 53 * hash + displayIndex;
        hash = 53 * hash + (gridPosition != null ? gridPosition.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals a
        // GroupedDisplay.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GroupedDisplay other = (GroupedDisplay) obj;
        if (this.displayIndex != other.displayIndex) {
            return false;
        }
        // Positions are compared with equals, and two null positions count as equal.
        if ((this.gridPosition == null) ? (other.gridPosition != null) : !this.gridPosition.equals(other.gridPosition)) {
            return false;
        }
        return true;
    }
    
}
