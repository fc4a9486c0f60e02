// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code fx_info.libraries[*]}. */
public class EffectLibraryPathBuilder extends AbstractPathBuilder {

    public EffectLibraryPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getEffects() {
        return child("effects");
    }

    public ControlPath getName() {
        return child("name");
    }
}
