// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** A per-connection manager that is set up after connecting and torn down on disconnect. */
public interface ManagerLifecycle {

    void initialize();

    /** @param connectionStable whether the connection was still intact when destroyed */
    void destroy(boolean connectionStable);
}
