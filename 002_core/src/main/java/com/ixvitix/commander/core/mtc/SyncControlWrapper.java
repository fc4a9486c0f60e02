package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;

/**
 * This wrapper class is used to tell apart cookies of root node of different type.
 *
 */
class SyncControlWrapper {

    private final Control control;

    public SyncControlWrapper(Control control) {
        // Wraps the control in its own type so a lookup can tell this entry apart from the bare
        // Control that is also registered.
        this.control = control;
    }

    public Control getControl() {
        return control;
    }

}
