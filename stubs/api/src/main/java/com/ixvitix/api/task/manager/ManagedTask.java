// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.TaskState;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/** A task of a {@link TaskManager}; its state is guarded by the manager's lock. */
final class ManagedTask<T> implements Task<T> {

    private final TaskManager manager;
    private final long id;
    private final TaskPayload<T> payload;
    final TaskExecutor executor;
    final List<ManagedTask<?>> dependents = new ArrayList<>();
    int pendingDependencies;
    TaskState state = TaskState.NEW;
    TaskOutcome outcome;
    volatile boolean cancelled;
    private Thread runner;

    ManagedTask(TaskManager manager, long id, TaskPayload<T> payload, TaskExecutor executor) {
        this.manager = manager;
        this.id = id;
        this.payload = payload;
        this.executor = executor;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public TaskPayload<T> getPayload() {
        return payload;
    }

    @Override
    public TaskState getState() {
        synchronized (manager.lock) {
            return state;
        }
    }

    @Override
    public TaskOutcome getOutcome() {
        synchronized (manager.lock) {
            return outcome;
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        synchronized (manager.lock) {
            if (state == TaskState.DONE || cancelled) {
                return false;
            }
            cancelled = true;
            if (state == TaskState.RUNNING) {
                if (mayInterrupt && runner != null) {
                    runner.interrupt();
                }
            } else if (state == TaskState.WAITING) {
                executor.remove(this);
            }
        }
        if (getState() == TaskState.RUNNING) {
            manager.fireChanged(this);
        } else {
            manager.finish(this, TaskOutcome.CANCELED);
        }
        return true;
    }

    /** Runs the payload on the executor's thread, then finishes the task. */
    void run() {
        synchronized (manager.lock) {
            if (state != TaskState.WAITING || cancelled) {
                return;
            }
            state = TaskState.RUNNING;
            runner = Thread.currentThread();
        }
        manager.fireChanged(this);
        TaskOutcome result;
        try {
            payload.execute(this);
            result = cancelled ? TaskOutcome.CANCELED : TaskOutcome.SUCCEEDED;
        } catch (Throwable t) {
            result = cancelled ? TaskOutcome.CANCELED : TaskOutcome.FAILED;
            if (!cancelled) {
                payload.handleExecutionFailure(t instanceof Exception ? (Exception) t : new ExecutionException(t));
            }
        } finally {
            synchronized (manager.lock) {
                runner = null;
            }
            Thread.interrupted();
        }
        manager.finish(this, result);
    }

    @Override
    public String toString() {
        return "Task#" + id + "[" + payload.getDescription() + "]";
    }
}
