// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api;

/**
 * Process-wide switches of the api.
 */
public final class ApiGlobalConfig {

    private static volatile boolean ignorePacketVersion;

    private ApiGlobalConfig() {
    }

    /** When set, data packets are accepted whatever version their header carries. */
    public static void setIgnorePacketVersion(boolean ignore) {
        ignorePacketVersion = ignore;
    }

    public static boolean isIgnorePacketVersion() {
        return ignorePacketVersion;
    }
}
