// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].info}. */
public class DisplayInfoPathBuilder extends AbstractPathBuilder {

    DisplayInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getName() {
        return child("name");
    }

    public ControlPath getOutput() {
        return child("output");
    }

    public ControlPath getRefresh() {
        return child("refresh");
    }
}
