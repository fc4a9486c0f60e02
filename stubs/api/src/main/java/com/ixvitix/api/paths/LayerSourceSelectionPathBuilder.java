// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.selection}. */
public class LayerSourceSelectionPathBuilder extends AbstractPathBuilder {

    public LayerSourceSelectionPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerSourceSelectionPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getCollection() {
        return child("collection");
    }

    public ControlPath getSlot() {
        return child("slot");
    }
}
