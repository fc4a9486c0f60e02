// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server;

import com.ixvitix.api.server.message.WireFormat;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a server says about itself in its HELLO line (or its discovery answer): name, versions, commit, MAC
 * addresses and the ports and database of its other services.
 */
public final class ServerInfo {

    private final ServerAddress address;
    private final Map<String, String> fields;

    /** {@code fields} as sent (values percent-encoded; {@code mac} a list of encoded values). */
    public ServerInfo(ServerAddress address, Map<String, String> fields) {
        this.address = address;
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    /** Parses {@code HELLO k=v …} (the leading word is skipped). */
    public static ServerInfo parse(ServerAddress address, String line) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String w : line.trim().split(" +")) {
            int eq = w.indexOf('=');
            if (eq > 0) {
                fields.put(w.substring(0, eq), w.substring(eq + 1));
            }
        }
        if (!fields.containsKey("proto")) {
            throw new IllegalArgumentException("Not a HELLO line: " + line);
        }
        return new ServerInfo(address, fields);
    }

    /** A decoded field, or null when absent. */
    public String getField(String name) {
        String v = fields.get(name);
        return v == null ? null : WireFormat.decode(v);
    }

    public ServerAddress getAddress() {
        return address;
    }

    public String getName() {
        return getField("name");
    }

    public List<String> getMacAddresses() {
        String v = fields.get("mac");
        List<String> macs = new ArrayList<>();
        if (v != null && !v.isEmpty()) {
            for (String m : v.split(",")) {
                macs.add(WireFormat.decode(m));
            }
        }
        return macs;
    }

    /** Null when the server has no release version ({@code -}). */
    public VersionNumber getServerReleaseVersion() {
        return version("release");
    }

    public VersionNumber getServerProtocolVersion() {
        return version("proto");
    }

    public VersionNumber getServerMinAcceptedProtocolVersion() {
        return version("minproto");
    }

    public VersionNumber getServerImplementationVersion() {
        return version("impl");
    }

    public int getServerDataProtocolVersion() {
        return number("dataproto");
    }

    public int getServerMinAcceptedDataProtocolVersion() {
        return number("mindataproto");
    }

    public String getServerCommitId() {
        return getField("commit");
    }

    /** The commit of the binary api the server was built with ({@code apicommit}); null when not sent. */
    public String getBinaryApiCommitId() {
        return getField("apicommit");
    }

    /** True while the server is still starting ({@code state=starting}). */
    public boolean isStarting() {
        return "starting".equals(getField("state"));
    }

    private VersionNumber version(String key) {
        String v = getField(key);
        return v == null || v.isEmpty() || v.equals("-") ? null : new VersionNumberImpl(v);
    }

    private int number(String key) {
        String v = getField(key);
        return v == null ? 0 : Integer.parseInt(v);
    }

    @Override
    public String toString() {
        return "ServerInfo[" + getName() + " @ " + address + "]";
    }
}
