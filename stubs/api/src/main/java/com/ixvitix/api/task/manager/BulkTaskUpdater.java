// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.manager;

import com.ixvitix.api.task.Task;

/** Visits every task of a manager in one bulk update, see {@link TaskManager#bulkTaskUpdate(BulkTaskUpdater)}. */
public interface BulkTaskUpdater {

    /** Looks at (and may change, e.g. cancel) one task; true when it was updated. */
    boolean updateTask(Task<?> task);
}
