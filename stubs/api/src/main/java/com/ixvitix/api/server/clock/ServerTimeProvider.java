// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.clock;

/** The server's clock as estimated on the client. */
public interface ServerTimeProvider {

    /** The server's time now, in ns (counted from the server's start: its uptime). */
    long getEstimatedServerTimeNs();
}
