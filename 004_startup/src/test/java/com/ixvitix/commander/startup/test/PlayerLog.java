package com.ixvitix.commander.startup.test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The stand-in player's log lines while open: what it did that its model does not show (restart, wake-up). */
public final class PlayerLog extends Handler implements AutoCloseable {

    /**
     * Kept in a static field because java.util.logging holds loggers only weakly; otherwise the
     * logger carrying this handler could be collected and the lines lost.
     */
    private static final Logger LOG = Logger.getLogger("standin.player");
    /**
     * Published from the player's threads and read by await.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();

    public PlayerLog() {
        LOG.addHandler(this);
    }

    /** Waits up to 10 s for a line that starts with {@code prefix}. */
    public boolean await(String prefix) throws InterruptedException {
        // Lines are kept from construction on, so one logged before await is called still counts.
        // Open the log before the action.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (lines.stream().anyMatch(l -> l.startsWith(prefix))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void publish(LogRecord record) {
        lines.add(record.getMessage());
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        // Without this the handler stays on the logger and keeps collecting for later tests.
        LOG.removeHandler(this);
    }
}
