// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code vioso.warp}. */
public class ViosoWarpPathBuilder extends AbstractPathBuilder {

    ViosoWarpPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getEnabled() {
        return child("enabled");
    }

    public ControlPath getPresent() {
        return child("present");
    }
}
