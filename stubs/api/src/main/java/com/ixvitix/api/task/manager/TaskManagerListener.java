// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import java.util.EventListener;

/** Told when a task is submitted, changes state and is done (removed). */
public interface TaskManagerListener extends EventListener {

    void taskAdded(TaskManagerEvent ev);

    void taskChanged(TaskManagerEvent ev);

    void taskRemoved(TaskManagerEvent ev);
}
