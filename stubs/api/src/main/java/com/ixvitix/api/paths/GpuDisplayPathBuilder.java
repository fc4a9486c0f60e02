// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code gpus[*].displays[*]}. */
public class GpuDisplayPathBuilder extends AbstractPathBuilder {

    public GpuDisplayPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getId() {
        return child("id");
    }
}
