/*
 * Wraps one Control, fixed at construction; GpuListItemNode adds one to each GPU node's lookup.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;

public class GpuControlWrapper {

    private final Control control;

    public GpuControlWrapper(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }

}
