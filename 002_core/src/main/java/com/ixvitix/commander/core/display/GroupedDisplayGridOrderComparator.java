/*
 * Singleton comparator that puts grouped displays in row-major grid order: the lower row comes
 * first, then the lower column within a row, so (0,3) comes before (1,0).
 */
package com.ixvitix.commander.core.display;

import java.util.Comparator;

public class GroupedDisplayGridOrderComparator implements Comparator<GroupedDisplay> {
    private GroupedDisplayGridOrderComparator() {
        
    }

    private final static GroupedDisplayGridOrderComparator instance = new GroupedDisplayGridOrderComparator();
    
    public static GroupedDisplayGridOrderComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(GroupedDisplay display1, GroupedDisplay display2) {
        GridPosition position1 = display1.getGridPosition();
        GridPosition position2 = display2.getGridPosition();
        
        if (position1.getRow() < position2.getRow())
            return -1;
        if (position1.getRow() > position2.getRow())
            return 1;
        if (position1.getColumn() < position2.getColumn())
            return -1;
        if (position1.getColumn() > position2.getColumn())
            return 1;
        // Displays in the same cell compare as equal whatever their display index. Both positions
        // must be non-null, or getRow throws.
        return 0;        
    }
    
    
    
}
