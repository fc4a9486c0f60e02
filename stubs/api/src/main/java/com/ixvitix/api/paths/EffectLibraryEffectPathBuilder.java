// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code fx_info.libraries[*].effects[*]}. */
public class EffectLibraryEffectPathBuilder extends AbstractPathBuilder {

    public EffectLibraryEffectPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getId() {
        return child("id");
    }

    public ControlPath getName() {
        return child("name");
    }

    public ControlPath getHelp() {
        return child("help");
    }

    public ControlPath getParamCount() {
        return child("param_count");
    }

    public ControlPath getParamName(int index) {
        return numbered("param_name", index);
    }
}
