package com.ixvitix.commander.core.action.refresh;

/**
 * Cookie for elements that can be forcibly refreshed.
 */
public interface ForceRefreshCookie {
    
    /**
     * Refresh the element and its children irrespective of 
     * its current state.
     */
    void forceRefresh();       
}
