// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code ltcs[*]}. */
public class LtcPathBuilder extends AbstractPathBuilder {

    public LtcPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LtcPathBuilder(ControlPath base) {
        super(base);
    }

    public TimecodeInputPathBuilder getInput() {
        return new TimecodeInputPathBuilder(child("input"));
    }
}
