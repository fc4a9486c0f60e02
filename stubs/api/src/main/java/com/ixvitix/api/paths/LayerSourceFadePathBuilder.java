// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.fade}. */
public class LayerSourceFadePathBuilder extends AbstractPathBuilder {

    LayerSourceFadePathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getIn() {
        return child("in");
    }

    public ControlPath getInType() {
        return child("in_type");
    }

    public ControlPath getOut() {
        return child("out");
    }

    public ControlPath getOutType() {
        return child("out_type");
    }
}
