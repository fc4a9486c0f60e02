// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code gpus[*].framelock}. */
public class GpuFramelockPathBuilder extends AbstractPathBuilder {

    GpuFramelockPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getDelayResolution() {
        return child("delay_resolution");
    }

    public ControlPath getEffectiveDelay() {
        return child("effective_delay");
    }

    public ControlPath getRequestedDelay() {
        return child("requested_delay");
    }
}
