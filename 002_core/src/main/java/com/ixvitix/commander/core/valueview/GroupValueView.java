/*
 * Flag for whether a view stands for several values that differ.
 */
package com.ixvitix.commander.core.valueview;

public interface GroupValueView {

    boolean isDifferentValues();

    void setDifferentValues(boolean differentValues);
    
}
