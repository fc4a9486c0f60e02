// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].keystone}. */
public class LayerKeystonePathBuilder extends KeystonePathBuilder {

    public LayerKeystonePathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerKeystonePathBuilder(ControlPath base) {
        super(base);
    }
}
