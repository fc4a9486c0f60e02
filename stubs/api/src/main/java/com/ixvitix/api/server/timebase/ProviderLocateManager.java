// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.timebase;

import com.ixvitix.api.server.connection.ServerConnection;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The timecode providers the server found on the network ({@code PROVIDERS}: {@code PROVIDER <host> <source>}). */
public class ProviderLocateManager {

    private static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;

    public ProviderLocateManager(ServerConnection connection) {
        this.connection = connection;
    }

    /** Providers grouped by host, hosts in order. */
    public Map<String, Set<LocatedProvider>> getProvidersPerHost() {
        Map<String, Set<LocatedProvider>> out = new TreeMap<>();
        for (String line : connection.requestLines("PROVIDERS", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w.length == 3 && w[0].equals("PROVIDER")) {
                LocatedProvider p = new LocatedProvider(w[1], w[2]);
                out.computeIfAbsent(p.getHost(), h -> new LinkedHashSet<>()).add(p);
            }
        }
        return out;
    }
}
