// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.locator;

import com.ixvitix.api.server.ServerInfo;

import java.util.Collection;

/** Finds the players on the network; the application registers one in the default Lookup. */
public interface ServerLocator {

    /** The players that answered, sorted by name, then IP. */
    Collection<ServerInfo> locateServers();
}
