package com.ixvitix.commander.core.action.duplicate;

import java.awt.event.ActionEvent;

/**
 * Duplicate cookie.
 * Allows an element to create a duplicate.
 */
public interface DuplicateCookie {
    
    /**
     * Creates a duplicate of the element, using the triggering event.
     */
    void duplicate(ActionEvent e);

}
