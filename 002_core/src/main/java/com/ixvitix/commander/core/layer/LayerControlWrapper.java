/*
 * Carries a single Control reference, fixed at construction and returned unchanged by its getter.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;

public class LayerControlWrapper {
    private final Control control;

    public LayerControlWrapper(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }
}
