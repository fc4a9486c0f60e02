// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.version;

import com.ixvitix.api.version.VersionNumber;

/** What a client tells the server about itself when it connects. */
public interface ClientInfo {

    /** Null for an unofficial build. */
    VersionNumber getClientReleaseVersion();

    VersionNumber getClientProtocolVersion();

    VersionNumber getClientMinAcceptedProtocolVersion();

    VersionNumber getClientImplementationVersion();

    int getClientDataProtocolVersion();
}
