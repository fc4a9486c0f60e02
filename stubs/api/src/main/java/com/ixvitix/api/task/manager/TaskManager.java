// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.TaskState;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs payloads as tasks on the executors it was made with. A task waits for its dependencies: it
 * is queued when all of them succeeded and canceled when one of them did not. Done tasks leave
 * the manager. Listeners are called on the thread that made the change.
 */
public class TaskManager {

    private static final Logger log = LoggerFactory.getLogger(TaskManager.class);

    final Object lock = new Object();
    private final Map<Long, ManagedTask<?>> tasks = new LinkedHashMap<>();
    private final Map<Class<?>, TaskExecutor> executors = new LinkedHashMap<>();
    private final List<TaskManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ManagedTask<?>> deferred = new ArrayList<>();
    private long nextId = 1;
    private int bulkDepth;
    private boolean shutdown;

    public TaskManager(TaskExecutor... executors) {
        for (TaskExecutor e : executors) {
            this.executors.put(e.getClass(), e);
        }
    }

    public <E extends TaskExecutor> E getExecutor(Class<E> executorClass) {
        return executorClass.cast(executors.get(executorClass));
    }

    /** Submits the payload; it runs after the given tasks (null: none) have succeeded. */
    public <T> Task<T> submit(TaskPayload<T> payload, Collection<? extends Task<?>> dependencies) {
        ManagedTask<T> task;
        boolean failedDependency = false;
        int pending;
        synchronized (lock) {
            if (shutdown) {
                throw new IllegalStateException("Task manager is shut down");
            }
            TaskExecutor executor = executors.get(payload.getExecutorClass());
            if (executor == null) {
                throw new IllegalArgumentException("No executor " + payload.getExecutorClass().getName());
            }
            task = new ManagedTask<>(this, nextId++, payload, executor);
            if (dependencies != null) {
                for (Task<?> d : dependencies) {
                    ManagedTask<?> dep = (ManagedTask<?>) d;
                    if (dep.state != TaskState.DONE) {
                        dep.dependents.add(task);
                        task.pendingDependencies++;
                    } else if (dep.outcome != TaskOutcome.SUCCEEDED) {
                        failedDependency = true;
                    }
                }
            }
            tasks.put(task.getId(), task);
            pending = task.pendingDependencies;
        }
        fire(task, TaskManagerListener::taskAdded);
        if (failedDependency) {
            task.cancel(false);
        } else if (pending == 0) {
            dispatch(task);
        }
        return task;
    }

    /** Runs the update with queuing held back, so the tasks that become ready are queued together at its end. */
    public void bulkManagerUpdate(Runnable update) {
        synchronized (lock) {
            bulkDepth++;
        }
        List<ManagedTask<?>> ready = new ArrayList<>();
        try {
            update.run();
        } finally {
            synchronized (lock) {
                if (--bulkDepth == 0) {
                    ready.addAll(deferred);
                    deferred.clear();
                }
            }
            ready.forEach(this::dispatch);
        }
    }

    /** Shows every task (in submission order) to the updater in one bulk update; returns how many it updated. */
    public int bulkTaskUpdate(BulkTaskUpdater updater) {
        int[] count = {0};
        bulkManagerUpdate(() -> {
            for (Task<?> t : getTaskListSnapshot(Object.class)) {
                if (updater.updateTask(t)) {
                    count[0]++;
                }
            }
        });
        return count[0];
    }

    public Task<?> getTask(long id) {
        synchronized (lock) {
            return tasks.get(id);
        }
    }

    public int getTaskCount(Class<?> payloadClass) {
        return select(t -> payloadClass.isInstance(t.getPayload())).size();
    }

    public void getTaskIds(Class<?> payloadClass, Collection<? super Long> target) {
        for (Task<?> t : select(t -> payloadClass.isInstance(t.getPayload()))) {
            target.add(t.getId());
        }
    }

    public Task<?>[] getTaskListSnapshot(Class<?> payloadClass) {
        return select(t -> payloadClass.isInstance(t.getPayload())).toArray(new Task<?>[0]);
    }

    /** The tasks whose payloads concern the object. */
    public Task<?>[] getAssociatedTaskListSnapshot(Object object) {
        return select(t -> t.getPayload().isAssociatedWith(object)).toArray(new Task<?>[0]);
    }

    public boolean containsTasks() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }

    public boolean containsTasksOfType(Class<?> payloadClass) {
        return getTaskCount(payloadClass) > 0;
    }

    public void addTaskManagerListener(TaskManagerListener listener) {
        listeners.add(listener);
    }

    public void removeTaskManagerListener(TaskManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes no more tasks, cancels all (interrupting running ones) and waits up to timeoutMs for them
     * to end. True when none is left.
     */
    public boolean shutdown(long timeoutMs) {
        synchronized (lock) {
            shutdown = true;
        }
        for (Task<?> t : getTaskListSnapshot(Object.class)) {
            t.cancel(true);
        }
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            synchronized (lock) {
                for (long left = timeoutMs; !tasks.isEmpty() && left > 0; left = end - System.currentTimeMillis()) {
                    lock.wait(left);
                }
            }
            for (TaskExecutor e : executors.values()) {
                e.shutdown();
                e.awaitTermination(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return !containsTasks();
    }

    private List<Task<?>> select(Predicate<Task<?>> filter) {
        List<Task<?>> result = new ArrayList<>();
        synchronized (lock) {
            for (ManagedTask<?> t : tasks.values()) {
                if (filter.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    private void dispatch(ManagedTask<?> task) {
        synchronized (lock) {
            if (task.state != TaskState.NEW || task.cancelled) {
                return;
            }
            if (bulkDepth > 0) {
                deferred.add(task);
                return;
            }
            task.state = TaskState.WAITING;
        }
        fireChanged(task);
        task.executor.execute(task, task::run);
    }

    /**
     * Ends the task: listeners hear the removal, then the payload the outcome, so listeners still find what the
     * payload's outcome changes (a transfer media in its slot) as it was; dependents go on or are canceled.
     */
    void finish(ManagedTask<?> task, TaskOutcome outcome) {
        List<ManagedTask<?>> dependents;
        synchronized (lock) {
            if (task.state == TaskState.DONE) {
                return;
            }
            task.state = TaskState.DONE;
            task.outcome = outcome;
            tasks.remove(task.getId());
            deferred.remove(task);
            dependents = new ArrayList<>(task.dependents);
            lock.notifyAll();
        }
        fire(task, TaskManagerListener::taskRemoved);
        try {
            task.getPayload().onDone(outcome);
        } catch (RuntimeException ex) {
            log.warn("Payload of {} failed in onDone", task, ex);
        }
        for (ManagedTask<?> d : dependents) {
            if (outcome != TaskOutcome.SUCCEEDED) {
                d.cancel(false);
            } else {
                boolean ready;
                synchronized (lock) {
                    ready = --d.pendingDependencies == 0;
                }
                if (ready) {
                    dispatch(d);
                }
            }
        }
    }

    void fireChanged(ManagedTask<?> task) {
        fire(task, TaskManagerListener::taskChanged);
    }

    private void fire(Task<?> task, java.util.function.BiConsumer<TaskManagerListener, TaskManagerEvent> call) {
        TaskManagerEvent ev = new TaskManagerEvent(this, task);
        for (TaskManagerListener l : listeners) {
            try {
                call.accept(l, ev);
            } catch (RuntimeException ex) {
                log.warn("Task manager listener failed", ex);
            }
        }
    }
}
