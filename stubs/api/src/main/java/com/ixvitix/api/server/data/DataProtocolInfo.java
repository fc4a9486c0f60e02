// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.data;

/** The version of the binary data protocol this api speaks. */
public final class DataProtocolInfo {

    private static final DataProtocolInfo INSTANCE = new DataProtocolInfo();

    /** Sent as {@code dataproto} in the HELLO line. */
    private static final int DATA_PROTOCOL_VERSION = 1;

    private DataProtocolInfo() {
    }

    public static DataProtocolInfo getInstance() {
        return INSTANCE;
    }

    public int getDataProtocolVersion() {
        return DATA_PROTOCOL_VERSION;
    }
}
