// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

import com.ixvitix.api.server.ServerAddress;

/** Makes connections; the application registers one in the default Lookup. */
public interface ServerConnectionSource {

    /** A new, not yet connected connection to the address. */
    ServerConnection getConnection(ServerAddress address);
}
