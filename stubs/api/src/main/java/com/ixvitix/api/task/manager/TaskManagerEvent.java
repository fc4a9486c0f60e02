// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import com.ixvitix.api.task.Task;
import java.util.EventObject;

/** An event about one task of a manager. */
public class TaskManagerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Task<?> task;

    public TaskManagerEvent(TaskManager source, Task<?> task) {
        super(source);
        this.task = task;
    }

    public Task<?> getTask() {
        return task;
    }
}
