package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

/**
 * Implement this to handle pasting of certain parts of controls.
 */
public interface ControlPartPaste {
    
    /**
     * Name used to keep track of selected pasted parts during paste action locally; not persisted.
     * Name must be unique within each control type.
     * 
     * @return Name - not to be confused with display name
     */
    String getName();
    
    /**
     * @return Part paste display name to use in controls paste dialog
     */
    String getDisplayName();
    
    /**
     * @return Part paste icon to (optionally) use in controls paste dialog
     */
    String getIconBase();
    
    /**
     * @return True if pasting this part is suggested by default; false indicates more risk of overwriting wanted properties
     */
    boolean isPastedByDefault();
    
    /**
     * @param control Queried control
     * @return True if this handler supports pasting of specified control, but does not imply that any paste action
     * actually results in data being pasted
     */
    boolean supports(Control control);
    
    /**
     * Copies this part of the source into the destination; applied in list order within one bulk
     * change.
     */
    void paste(Control source, Control destination);
    
}
