// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.concurrent.serial;

import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.error.UnexpectedInterruptError;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A queue that runs tasks one after another on a single handler thread. Shared state guarded by
 * the queue is touched only from tasks run on it.
 */
public interface SerialAccessQueue {

    /** Whether the calling thread is the thread that runs the queued tasks. */
    boolean isHandlerThread();

    /** Queues the task and returns at once. */
    void invokeLater(Runnable task);

    /**
     * Runs the task on the handler thread and waits for its result. On the handler thread itself
     * the task runs at once. A failure of the task comes back as InvocationTargetException.
     */
    default <T> T invokeMixed(Callable<T> task) throws InterruptedException, InvocationTargetException {
        if (isHandlerThread()) {
            try {
                return task.call();
            } catch (Exception ex) {
                throw new InvocationTargetException(ex);
            }
        }
        FutureTask<T> future = new FutureTask<>(task);
        invokeLater(future);
        try {
            return future.get();
        } catch (ExecutionException ex) {
            throw new InvocationTargetException(ex.getCause());
        } catch (InterruptedException ex) {
            future.cancel(false);
            throw ex;
        }
    }

    /** {@link #invokeMixed(Callable)} for a task without result. */
    default void invokeMixed(Runnable task) throws InterruptedException, InvocationTargetException {
        invokeMixed(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Like {@link #invokeMixed(Callable)}, but without checked exceptions: runtime exceptions and
     * errors of the task are rethrown as they are, checked ones wrapped in an
     * IxvitixApiRuntimeException, and an interrupt of the waiting thread is an
     * UnexpectedInterruptError (with the interrupt flag set again).
     */
    default <T> T invokeAndWaitQuiet(Callable<T> task) {
        try {
            return invokeMixed(task);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new UnexpectedInterruptError(ex);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IxvitixApiRuntimeException("Queued task failed", cause);
        }
    }
}
