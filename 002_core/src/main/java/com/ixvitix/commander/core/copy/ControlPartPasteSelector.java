package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

import java.util.List;

/**
 * Implement this to provide controls paste part selector dialog.
 */
public interface ControlPartPasteSelector {
    
    /**
     * Returns the parts chosen for the given part type, using the sample control to judge support.
     */
    List<ControlPartPaste> select(String title, Class<? extends ControlPartPaste> clzz, Control sampleDestinationControl);
    
}
