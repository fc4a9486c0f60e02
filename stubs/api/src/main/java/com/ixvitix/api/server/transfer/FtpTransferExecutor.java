// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.transfer;

import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.impl.SerialTaskExecutor;
import com.ixvitix.api.task.progress.TaskProgress;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Runs the FTP transfers of a connection one after the other. Besides the events of its base it fires
 * "waitingTasksSize" (the steps, i.e. bytes, the waiting transfers have left) whenever the queue changes.
 */
public class FtpTransferExecutor extends SerialTaskExecutor {

    private final PropertyChangeSupport sizeSupport = new PropertyChangeSupport(this);

    public FtpTransferExecutor() {
        super("FtpTransferExecutor");
        super.addPropertyChangeListener(e -> {
            if ("waitingTasks".equals(e.getPropertyName())) {
                sizeSupport.firePropertyChange("waitingTasksSize", null, getWaitingTasksSize());
            }
        });
    }

    /** The bytes of the waiting transfers. */
    public long getWaitingTasksSize() {
        long size = 0;
        for (Task<?> t : getWaitingTasks()) {
            TaskProgress p = t.getPayload().getProgress();
            if (p != null) {
                size += p.getMaxStep() - p.getCurrentStep();
            }
        }
        return size;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        sizeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        sizeSupport.removePropertyChangeListener(listener);
    }
}
