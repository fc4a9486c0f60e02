package com.ixvitix.commander.core.action.rename;

/**
 * Cookie that has a default name and can be renamed.
 */
public interface RestorableNameCookie extends DefaultNameCookie {

    /**
     * Used by RestoreNameAction to set the element's default name.
     */
    void rename(String newName);
}
