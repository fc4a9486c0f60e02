package com.ixvitix.commander.core.action.rename;

/**
 * Cookie for a renamable element that has a default name.
 */
public interface DefaultNameCookie {

    /**
     * Get the element's default name.
     * @return the element's default name.
     */
    String getDefaultName();
}
