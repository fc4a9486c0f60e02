/*
 * A ControlArray subtype for display controls that adds nothing but its constructor and a serial
 * version.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;

public class DisplayControlArray extends ControlArray {

    private static final long serialVersionUID = 1L;

    public DisplayControlArray(Control[] controls) {
        super(controls);
    }
}
