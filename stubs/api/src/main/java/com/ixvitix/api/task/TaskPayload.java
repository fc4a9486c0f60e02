// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

import com.ixvitix.api.task.manager.TaskExecutor;
import com.ixvitix.api.task.progress.TaskProgress;

/** The work of a task, and what it tells about itself. */
public interface TaskPayload<T> {

    String getDescription();

    /** The progress of the work, or null when it reports none. */
    TaskProgress getProgress();

    /** The class of the executor (registered with the manager) that runs this payload. */
    Class<? extends TaskExecutor> getExecutorClass();

    /** Does the work; should stop early when the task is cancelled or the thread interrupted. */
    T execute(Task<T> task) throws Exception;

    /** Called when execute failed (not when it was cancelled). */
    void handleExecutionFailure(Exception e);

    /** Called once when the task is done, whichever way. */
    void onDone(TaskOutcome outcome);

    /** Whether the work concerns the object (e.g. the media it transfers). */
    boolean isAssociatedWith(Object object);
}
