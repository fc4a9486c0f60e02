package com.ixvitix.commander.core.media;

/**
 * Capability put into a node's lookup to mark its task as cancellable by CancelTaskAction.
 */
public interface CancelTaskCookie {
    /**
     * Cancels this task.
     */
    void cancelTask();
    
    /**
     * Returns the task name.
     * @return The task name
     */
    String getTaskName();
}
