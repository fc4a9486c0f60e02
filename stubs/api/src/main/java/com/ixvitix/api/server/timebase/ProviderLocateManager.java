// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.timebase;

import com.ixvitix.api.server.connection.ServerConnection;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The timecode providers the server found on the network ({@code PROVIDERS}: {@code PROVIDER <host> <source>}),
 * kept as last fetched: the first access fetches them, {@link #refresh()} fetches them again in the background.
 */
public class ProviderLocateManager {

    private static final Logger log = LoggerFactory.getLogger(ProviderLocateManager.class);
    private static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;
    private Map<String, Set<LocatedProvider>> providers;

    public ProviderLocateManager(ServerConnection connection) {
        this.connection = connection;
    }

    /** Providers grouped by host, hosts in order. */
    public Map<String, Set<LocatedProvider>> getProvidersPerHost() {
        synchronized (this) {
            if (providers != null) {
                return providers;
            }
        }
        return fetch();
    }

    /** Fetches the providers again on a background thread. */
    public void refresh() {
        Thread t = new Thread(() -> {
            try {
                fetch();
            } catch (RuntimeException e) {
                log.warn("Refreshing the timecode providers failed: {}", e.toString());
            }
        }, "ProviderLocateManager-refresh");
        t.setDaemon(true);
        t.start();
    }

    private Map<String, Set<LocatedProvider>> fetch() {
        Map<String, Set<LocatedProvider>> out = new TreeMap<>();
        for (String line : connection.requestLines("PROVIDERS", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w.length == 3 && w[0].equals("PROVIDER")) {
                LocatedProvider p = new LocatedProvider(w[1], w[2]);
                out.computeIfAbsent(p.getHost(), h -> new LinkedHashSet<>()).add(p);
            }
        }
        Map<String, Set<LocatedProvider>> result = Collections.unmodifiableMap(out);
        synchronized (this) {
            providers = result;
        }
        return result;
    }
}
