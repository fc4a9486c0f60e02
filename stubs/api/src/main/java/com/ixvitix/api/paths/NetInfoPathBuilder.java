// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code nets[*].info}. */
public class NetInfoPathBuilder extends AbstractPathBuilder {

    NetInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getStatus() {
        return child("status");
    }
}
