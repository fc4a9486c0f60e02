package com.ixvitix.commander.common.utils;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * Executor that runs every task later on the Swing event dispatch thread, in submission order,
 * also when called on that thread.
 */
public final class EdtExecutor implements Executor {

    private static final EdtExecutor instance = new EdtExecutor();

    private EdtExecutor() {
    }

    public static EdtExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        // invokeLater even on the EDT, so a task never runs inside its caller and keeps its place
        // in the queue.
        SwingUtilities.invokeLater(command);
    }
}
