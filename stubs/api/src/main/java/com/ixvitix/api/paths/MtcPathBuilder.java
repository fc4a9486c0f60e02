// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code mtc}. */
public class MtcPathBuilder extends AbstractPathBuilder {

    public MtcPathBuilder() {
        this(ControlPath.EMPTY);
    }

    MtcPathBuilder(ControlPath base) {
        super(base);
    }

    public TimecodeInputPathBuilder getIn() {
        return new TimecodeInputPathBuilder(child("in"));
    }

    public MtcOutPathBuilder getOut() {
        return new MtcOutPathBuilder(child("out"));
    }
}
