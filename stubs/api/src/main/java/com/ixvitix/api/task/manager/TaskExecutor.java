// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import com.ixvitix.api.task.Task;

/** Runs the tasks that a manager hands it, on its own thread(s). */
public interface TaskExecutor {

    /** Queues the task; run is called later on the executor's thread. */
    void execute(Task<?> task, Runnable run);

    /** Takes a task out of the queue; false when it is not waiting there. */
    boolean remove(Task<?> task);

    /** Stops taking tasks; queued ones are dropped, a running one may finish. */
    void shutdown();

    /** Waits until the running task (if any) is over; false on timeout. */
    boolean awaitTermination(long timeoutMs) throws InterruptedException;
}
