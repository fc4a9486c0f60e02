// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.data.client.pnp;

/** A handler of the data protocol's PNP messages, named by its handler id. */
public interface PNPHandler {

    String getHandler();
}
