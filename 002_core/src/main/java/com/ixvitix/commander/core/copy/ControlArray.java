/*
 * Serializable holder that lets an array of copied controls go onto the clipboard as one object.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

import java.io.Serializable;

/**
 * Container for controls copied to system clipboard.
 */
public class ControlArray implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Stored and returned exactly as given, with no copy made.
     */
    private final Control[] controls;
    
    public ControlArray(Control[] controls) {
        this.controls = controls;
    }
    
    public Control[] getControls() {
        return controls;
    }
    
}
