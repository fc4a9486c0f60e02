// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code mtc.out}, {@code netgroups[*].out}. */
public class BaseTimecodeOffsetPathBuilder extends AbstractPathBuilder {

    public BaseTimecodeOffsetPathBuilder() {
        this(ControlPath.EMPTY);
    }

    BaseTimecodeOffsetPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getType() {
        return child("type");
    }

    public ControlPath getOffset() {
        return child("offset");
    }
}
