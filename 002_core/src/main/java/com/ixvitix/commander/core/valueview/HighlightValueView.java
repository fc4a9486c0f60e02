/*
 * Read and write a highlighted flag on a view.
 */
package com.ixvitix.commander.core.valueview;

public interface HighlightValueView {

    boolean isHighlighted();

    void setHighlighted(boolean highlighted);
    
}
