// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.version.ClientInfo;

/** Decides whether a client may work with a server. */
public interface ServerCompatibilityCheckingStrategy {

    ServerCompatibilityDecision decide(ClientInfo clientInfo, ServerInfo serverInfo);
}
