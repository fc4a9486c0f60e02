// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.concurrent.serial;

import com.ixvitix.api.error.IllegalUsageError;

import java.util.concurrent.Callable;

/**
 * The process-wide serial access queue on which the control and media models are touched. It is
 * set once at start-up with {@link #initWith(SerialAccessQueue)}.
 */
public final class SerialAccess {

    private static volatile SerialAccessQueue queue;

    private SerialAccess() {
    }

    /** Sets the queue; setting a different queue later is an error. */
    public static synchronized void initWith(SerialAccessQueue newQueue) {
        if (newQueue == null) {
            throw new IllegalArgumentException("Null queue");
        }
        if (queue != null && queue != newQueue) {
            throw new IllegalUsageError("Serial access already initialized with [" + queue + "]");
        }
        queue = newQueue;
    }

    public static SerialAccessQueue getQueue() {
        SerialAccessQueue q = queue;
        if (q == null) {
            throw new IllegalUsageError("Serial access not initialized");
        }
        return q;
    }

    public static void invokeLater(Runnable task) {
        getQueue().invokeLater(task);
    }

    public static <T> T invokeAndWaitQuiet(Callable<T> task) {
        return getQueue().invokeAndWaitQuiet(task);
    }
}
