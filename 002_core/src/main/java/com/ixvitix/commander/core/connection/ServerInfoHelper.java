/*
 * Wraps one ServerInfo and derives version text and values from it. When the server has a release
 * version, that version is used; otherwise the implementation version is used in its place.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.commander.common.version.VersionUtils;

public class ServerInfoHelper {

	private final ServerInfo serverInfo;

	public ServerInfoHelper(ServerInfo serverInfo) {
		// The check only runs when assertions are enabled, so callers must not pass null; each
		// getter calls serverInfo directly.
		assert (serverInfo != null) : "Null server info";
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public String getServerReleaseVersionString() {
		VersionNumber releaseVersion = serverInfo.getServerReleaseVersion();
		if (releaseVersion == null) {
			// A missing release version gives this fixed text rather than a version string.
			return "(unofficial)";
		}
		return releaseVersion.getVersionString();
	}

	public VersionNumber getServerEffectiveVersion() {
		VersionNumber releaseVersion = serverInfo.getServerReleaseVersion();
		// The release version wins even when an implementation version is also set.
		return (releaseVersion != null ? releaseVersion : serverInfo.getServerImplementationVersion());
	}

	/**
	 * Will return release version if present.
	 * Otherwise will return implementation version with " (UNOFFICIAL)".
	 */
	public String getServerEffectiveVersionString() {
		VersionNumber releaseVersion = serverInfo.getServerReleaseVersion();
		
		String versionString;
		if (releaseVersion != null) {
			versionString = releaseVersion.getPrettyVersionString();
		} else {
			VersionNumber implementationVersion = serverInfo.getServerImplementationVersion();
			// The fallback adds a suffix: a pretty implementation string "V" gives "V
			// (UNOFFICIAL)".
			versionString = implementationVersion.getPrettyVersionString() + " (UNOFFICIAL)";
		}
		
		return versionString;
	}
	
	public String getServerEffectiveVersionQualityString() {
		// Both versions go to VersionUtils as they are, so the release version may be null here.
		return VersionUtils.getVersionQualityString(serverInfo.getServerReleaseVersion(), serverInfo.getServerImplementationVersion());
	}

}
