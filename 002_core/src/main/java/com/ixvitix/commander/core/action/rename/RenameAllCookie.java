package com.ixvitix.commander.core.action.rename;

/**
 * Rename all cookie.
 */
public interface RenameAllCookie {
    
    /**
     * Returns the element's current name in a form suitable for display in a dialog.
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
     * Rename all applicable entries with the provided name.
     * @param newName
     */
    void renameAll(String newName);
    
    /**
     * Returns true if all selected elements can be renamed.
     * @return true if all selected elements can be renamed.
     */
    boolean isRenamePossible();
}
