package com.ixvitix.commander.core.action.rename;

/**
 * Rename cookie.
 * Allows an element to: 
 * <ul>
 * <li>Get the initial name for the element
 * <li>Validate a proposed new name
 * <li>Rename the element
 * </ul>
 */
public interface RenameCookie {

    /**
     * Returns the element's current name.
     * @return an element's current name or, if an element has renamable substructure,
     *  such as name body and file extension that have separate editability, then an 
     *  empty string.
     */        
    String getInitialName();
        
    /**
     * Validate the new name.
     * @param newName
     * @return true if the name is valid.
     */
    boolean validateName(String newName);
     
    /**
     * Rename the element.
     * @param newName
     */
    void rename(String newName);
    
    /**
     * Returns true if renaming is currently possible.
     * @return true if renaming is currently possible.
     */
    boolean isRenamePossible();
}
