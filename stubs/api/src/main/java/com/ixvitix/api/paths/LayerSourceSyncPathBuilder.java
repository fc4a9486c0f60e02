// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.sync}. */
public class LayerSourceSyncPathBuilder extends SyncPathBuilder {

    LayerSourceSyncPathBuilder(ControlPath base) {
        super(base);
    }
}
