// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.clock;

import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ServerConnection;

/**
 * Estimates the server's clock: a {@code TIME} request gives the server time, taken to be the middle of the
 * round trip; the offset to the local monotonic clock is kept and refreshed when older than the resync period.
 */
public class ClockManager {

    static final long RESYNC_NS = 10_000_000_000L;
    private static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;
    private final ServerTimeProvider provider = this::estimate;
    private long offsetNs;
    private long syncedAtNs;
    private long bestRoundTripNs = Long.MAX_VALUE;
    private boolean synced;

    public ClockManager(ServerConnection connection) {
        this.connection = connection;
    }

    public ServerTimeProvider getServerTimeProvider() {
        return provider;
    }

    private long estimate() {
        long now = System.nanoTime();
        boolean stale;
        synchronized (this) {
            stale = !synced || now - syncedAtNs > RESYNC_NS;
        }
        if (stale && connection.isOpen()) {
            sync();
        }
        synchronized (this) {
            if (!synced) {
                throw new ClosedServerConnectionException("Server time not known: not connected");
            }
            return System.nanoTime() + offsetNs;
        }
    }

    /** One TIME round trip; a shorter round trip than the best so far, or a stale offset, replaces the offset. */
    private void sync() {
        long t0 = System.nanoTime();
        long server = Long.parseLong(connection.request("TIME", "", TIMEOUT_MS).trim());
        long t1 = System.nanoTime();
        long rtt = t1 - t0;
        synchronized (this) {
            if (!synced || rtt <= bestRoundTripNs || t1 - syncedAtNs > 3 * RESYNC_NS) {
                bestRoundTripNs = rtt;
                offsetNs = server - (t0 + rtt / 2);
            }
            synced = true;
            syncedAtNs = t1;
        }
    }

    /** Forgets the estimate (after a reconnect the server may be another process). */
    public synchronized void reset() {
        synced = false;
        bestRoundTripNs = Long.MAX_VALUE;
    }
}
