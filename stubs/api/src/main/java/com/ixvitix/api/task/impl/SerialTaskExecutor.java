// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.impl;

import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.manager.TaskExecutor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs its tasks one after the other, in queue order, on one thread of its own. Fires "currentTask"
 * (the running task or null) and "waitingTasks" (the number queued).
 */
public class SerialTaskExecutor implements TaskExecutor {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Map<Task<?>, Runnable> queue = new LinkedHashMap<>();
    private final String name;
    private Thread worker;
    private Task<?> currentTask;
    private boolean shutdown;

    public SerialTaskExecutor(String name) {
        this.name = name;
    }

    @Override
    public void execute(Task<?> task, Runnable run) {
        int waiting;
        synchronized (this) {
            if (shutdown) {
                throw new IllegalStateException("Executor " + name + " is shut down");
            }
            queue.put(task, run);
            waiting = queue.size();
            if (worker == null) {
                worker = new Thread(this::work, name);
                worker.setDaemon(true);
                worker.start();
            }
            notifyAll();
        }
        pcs.firePropertyChange("waitingTasks", waiting - 1, waiting);
    }

    @Override
    public boolean remove(Task<?> task) {
        int waiting;
        synchronized (this) {
            if (queue.remove(task) == null) {
                return false;
            }
            waiting = queue.size();
        }
        pcs.firePropertyChange("waitingTasks", waiting + 1, waiting);
        return true;
    }

    public synchronized Task<?> getCurrentTask() {
        return currentTask;
    }

    /** The queued tasks, in the order they will run. */
    public synchronized List<Task<?>> getWaitingTasks() {
        return new ArrayList<>(queue.keySet());
    }

    private void work() {
        while (true) {
            Runnable run;
            Task<?> task;
            int waiting;
            synchronized (this) {
                while (queue.isEmpty() && !shutdown) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // only shutdown ends the worker
                    }
                }
                if (queue.isEmpty()) {
                    worker = null;
                    notifyAll();
                    return;
                }
                Iterator<Map.Entry<Task<?>, Runnable>> it = queue.entrySet().iterator();
                Map.Entry<Task<?>, Runnable> next = it.next();
                it.remove();
                task = next.getKey();
                run = next.getValue();
                currentTask = task;
                waiting = queue.size();
            }
            pcs.firePropertyChange("waitingTasks", waiting + 1, waiting);
            pcs.firePropertyChange("currentTask", null, task);
            try {
                run.run();
            } finally {
                synchronized (this) {
                    currentTask = null;
                }
                pcs.firePropertyChange("currentTask", task, null);
            }
        }
    }

    @Override
    public void shutdown() {
        synchronized (this) {
            shutdown = true;
            queue.clear();
            notifyAll();
        }
    }

    @Override
    public synchronized boolean awaitTermination(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; worker != null && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return worker == null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
