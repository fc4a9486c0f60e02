// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.data.client.pnp;

import java.util.concurrent.atomic.AtomicLong;

/** Message ids shared by all PNP handlers of the client: 1, 2, 3 … */
public final class PNPIDGenerator {

    private static final PNPIDGenerator INSTANCE = new PNPIDGenerator();
    private final AtomicLong next = new AtomicLong();

    private PNPIDGenerator() {
    }

    public static PNPIDGenerator getInstance() {
        return INSTANCE;
    }

    public long getNextId() {
        return next.incrementAndGet();
    }
}
