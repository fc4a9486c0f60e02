// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code wallclock}. */
public class WallclockPathBuilder extends AbstractPathBuilder {

    public WallclockPathBuilder() {
        this(ControlPath.EMPTY);
    }

    WallclockPathBuilder(ControlPath base) {
        super(base);
    }

    public WallclockInfoPathBuilder getInfo() {
        return new WallclockInfoPathBuilder(child("info"));
    }
}
