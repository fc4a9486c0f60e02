// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.swing.concurrent.serial;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;

import javax.swing.SwingUtilities;

/**
 * The serial access queue whose handler thread is the Swing event dispatch thread.
 */
public final class EDTSerialAccessQueue implements SerialAccessQueue {

    private static final EDTSerialAccessQueue INSTANCE = new EDTSerialAccessQueue();

    private EDTSerialAccessQueue() {
    }

    public static EDTSerialAccessQueue getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isHandlerThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    @Override
    public String toString() {
        return "EDTSerialAccessQueue";
    }
}
