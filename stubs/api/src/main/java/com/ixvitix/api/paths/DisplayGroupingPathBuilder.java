// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].grouping}. */
public class DisplayGroupingPathBuilder extends AbstractPathBuilder {

    public DisplayGroupingPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayGroupingPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getGroup() {
        return child("group");
    }

    public ControlPath getColumn() {
        return child("column");
    }

    public ControlPath getRow() {
        return child("row");
    }
}
