// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code fx_info}. */
public class EffectInfoPathBuilder extends AbstractPathBuilder {

    public EffectInfoPathBuilder() {
        this(ControlPath.EMPTY);
    }

    EffectInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getLibraries() {
        return child("libraries");
    }
}
