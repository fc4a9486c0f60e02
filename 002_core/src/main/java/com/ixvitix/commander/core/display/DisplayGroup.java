/*
 * Holds one group of displays laid out as a grid of rows and columns, checked on construction so
 * that every cell holds exactly one display. createFromIndices fills the grid row by row from a
 * sequence of display indices, and getDisplay(row, column) maps a cell back to a position in the
 * stored list. Instances cannot be changed after construction and compare by index, size and the
 * ordered display list.
 */
package com.ixvitix.commander.core.display;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DisplayGroup {

  /** Group index */
  private final int groupIndex;

  /** Number of rows */
  private final int rowCount;

  /** Number of columns */
  private final int columnCount;

  /** Displays */
  private final List<GroupedDisplay> displays;

  public DisplayGroup(int groupIndex, int rowCount, int columnCount, Collection<GroupedDisplay> displays) {
    this.groupIndex = groupIndex;
    this.rowCount = rowCount;
    this.columnCount = columnCount;

    // Validate displays
    int displayCount = rowCount * columnCount;
    // A 2 by 3 group needs exactly 6 displays; any other count fails here, before positions are
    // checked.
    if (displays.size() != displayCount) {
      throw new IllegalArgumentException("Invalid number of displays: " + displays.size());
    }
    // Collects every cell as (row, column); each display then removes its own cell, which relies
    // on GridPosition equality and hashing.
    Set<GridPosition> expectedPositions = new HashSet<>();
    for (int i = 0; i < columnCount; i++) {
      for (int j = 0; j < rowCount; j++) {
        expectedPositions.add(new GridPosition(j, i));
      }
    }

    for (GroupedDisplay display : displays) {
      boolean removed = expectedPositions.remove(display.getGridPosition());
      // A position that is repeated or lies outside the grid is no longer in the set, so remove
      // returns false.
      if (!removed) {
        throw new IllegalArgumentException("Mulitple displays for position " + display.getGridPosition());
      }
    }

    if (!expectedPositions.isEmpty()) {
      throw new IllegalArgumentException("Missing display for position " + expectedPositions.iterator().next());
    }

    // Store displays; convert to an (unmodifiable) list to ensure stable order
    this.displays = Collections.unmodifiableList(new ArrayList<>(displays));
  }

  public static DisplayGroup createFromIndices(int groupIndex, int rowCount, int columnCount,
      Collection<Integer> displayIndices) {
    // Create grouped display instances
    ArrayList<GroupedDisplay> groupedDisplays = new ArrayList<>(rowCount * columnCount);

    // Indices fill the grid row by row; with 2 rows and 3 columns the fourth index goes to row 1,
    // column 0. Extra indices are ignored, while too few leave the list short so the constructor
    // throws.
    Iterator<Integer> indexIterator = displayIndices.iterator();
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < columnCount; j++) {
        if (indexIterator.hasNext()) {
          groupedDisplays.add(new GroupedDisplay(indexIterator.next(), new GridPosition(i, j)));
        }
      }
    }

    // Create display group instances
    return new DisplayGroup(groupIndex, rowCount, columnCount, groupedDisplays);
  }

  public int getGroupIndex() {
    return groupIndex;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public List<GroupedDisplay> getDisplays() {
    return displays;
  }

  public GroupedDisplay getDisplay(int index) {
    return displays.get(index);
  }

  public GroupedDisplay getDisplay(int row, int column) {
    if (row >= rowCount) {
      throw new IllegalArgumentException("Row " + row + " does not exist (row count is " + rowCount + ")");
    }
    if (column >= columnCount) {
      throw new IllegalArgumentException("Column " + column + " does not exist (column count is " + columnCount + ")");
    }

    // Relies on row-major list order, as createFromIndices produces: row 1, column 2 of a 3-column
    // group is list entry 1*3+2 = 5.
    return displays.get(row * columnCount + column);
  }

  /**
   * Returns the grouped display for a display index (if it exists)
   *
   * @param displayIndex Display index
   * @return Corresponding group display or NULL if not part of the group
   */
  public GroupedDisplay getDisplayForDisplayIndex(int displayIndex) {
    // Linear scan; the first display with a matching index is returned.
    for (GroupedDisplay display : displays) {
      if (displayIndex == display.getDisplayIndex()) {
        return display;
      }
    }
    return null; // Display number does not belong to this group
  }

  @Override
  public int hashCode() {
    int hash = 7;
    hash = 71 * hash + this.groupIndex;
    hash = 71 * hash + this.rowCount;
    hash = 71 * hash + this.columnCount;
    hash = 71 * hash + (this.displays != null ? this.displays.hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final DisplayGroup other = (DisplayGroup) obj;
    if (this.groupIndex != other.groupIndex) {
      return false;
    }
    if (this.rowCount != other.rowCount) {
      return false;
    }
    if (this.columnCount != other.columnCount) {
      return false;
    }
    // List equality depends on order, so the same displays stored in a different order make two
    // groups unequal.
    if (this.displays != other.displays && (this.displays == null || !this.displays.equals(other.displays))) {
      return false;
    }
    return true;
  }
}
