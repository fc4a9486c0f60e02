// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** A reason why client and server may not work together. */
public interface ServerCompatibilityProblem {

    String getDefaultDescription();
}
