// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

/** Tells a listener of the model not to react to the changes being made now. */
public interface ChangeExclusion {

    boolean isExcluded();
}
