/*
 * Collects choices for a snap-to-displays selection: a fill type, a horizontal flag and a set of
 * selected display indexes. Unlike SelectLayerData, any number of indexes may be selected at once,
 * and no change events are fired. The type starts as null and horizontal starts as false until
 * set.
 */
package com.ixvitix.commander.core.select;

import java.util.HashSet;
import java.util.Set;

public class SelectSnapToDisplaysData
{
    private SnapFillType type;
    private boolean horizontal;

    public SnapFillType getType()
    {
        return type;
    }

    public void setType(SnapFillType type)
    {
        this.type = type;
    }

    public boolean isHorizontal()
    {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    private final Set<Integer> selectedIndexes = new HashSet<>();

    /**
     * Returns the live set itself, not a copy, so callers see later changes.
     */
    public Set<Integer> getSelectedIndexes()
    {
        return selectedIndexes;
    }

    public void selectIndex(int index)
    {
        selectedIndexes.add(index);
    }

    public void deselectIndex(int index)
    {
        // Removing an index that is not selected does nothing.
        selectedIndexes.remove(index);
    }

    public boolean isSelected(int index)
    {
        return selectedIndexes.contains(index);
    }
}
