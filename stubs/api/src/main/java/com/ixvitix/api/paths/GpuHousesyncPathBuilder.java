// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code gpus[*].housesync}. */
public class GpuHousesyncPathBuilder extends AbstractPathBuilder {

    GpuHousesyncPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getGenlockRate() {
        return child("genlock_rate");
    }
}
