// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

/** A one-shot matcher: it watches the messages until one satisfies it, then it is removed. */
public abstract class ServerMessageTrap {

    private boolean satisfied;

    /** Whether the message satisfies the trap (it may keep data from it). */
    protected abstract boolean matches(ServerMessage message);

    /** Called by the connection for each message; true once the trap is satisfied. */
    public final synchronized boolean offer(ServerMessage message) {
        if (!satisfied && matches(message)) {
            satisfied = true;
            notifyAll();
        }
        return satisfied;
    }

    public final synchronized boolean isSatisfied() {
        return satisfied;
    }

    /** Waits at most timeoutMs (negative: without limit); false on timeout or interrupt (the flag is kept). */
    public final synchronized boolean waitUntilSatisfied(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!satisfied) {
                long left = end - System.currentTimeMillis();
                if (timeoutMs >= 0 && left <= 0) {
                    return false;
                }
                wait(timeoutMs < 0 ? 0 : left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return satisfied;
    }
}
