// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].effects[*]}. */
public class LayerEffectPathBuilder extends AbstractPathBuilder {

    public LayerEffectPathBuilder() {
        this(ControlPath.EMPTY);
    }

    public LayerEffectPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getId() {
        return child("id");
    }

    public ControlPath getParam(int index) {
        return numbered("param", index);
    }

    /** The number of parameter slots of an effect ({@code param1} … {@code param8}). */
    public int getParamCount() {
        return 8;
    }
}
