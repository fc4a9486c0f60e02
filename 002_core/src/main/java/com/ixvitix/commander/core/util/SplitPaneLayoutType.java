/*
 * Layouts applied by SplitPaneLayout; split is true only for the two that show both sides with a
 * divider.
 */
package com.ixvitix.commander.core.util;

public enum SplitPaneLayoutType {
    
    HORIZONTAL_SPLIT(true),
    
    VERTICAL_SPLIT(true),
    
    LEFT(false),
        
    RIGHT(false);
    
    private boolean split;

    private SplitPaneLayoutType(boolean split) {
        this.split = split;
    }    

    public boolean isSplit() {
        return split;
    }

}
