/*
 * Supplies child nodes for the tasks of one payload class, keyed by task id. While the children
 * are attached, a listener on the task manager refreshes the keys when a matching task is added or
 * removed, and change events are ignored. createKeys takes the ids from the manager, and
 * createNodeForKey looks each task up again.
 */
package com.ixvitix.commander.core.task;

import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskListChildren extends ChildFactory.Detachable<Long> {

	private final static Logger log = LoggerFactory.getLogger(TaskListChildren.class);

	private final ConnectionProject connection;
	private final TaskManager taskManager;
	/**
	 * Listener events are filtered with isInstance against this class.
	 */
	private Class<? extends TaskPayload<?>> payloadClass;

	private final TaskManagerListener tmListener;

	public TaskListChildren(ConnectionProject connection, TaskManager taskManager, Class<? extends TaskPayload<?>> payloadClass) {
		this.connection = connection;
		this.taskManager = taskManager;
		this.payloadClass = payloadClass;

		this.tmListener = new TaskManagerListener() {

			@Override
			public void taskAdded(TaskManagerEvent ev) {
				if (TaskListChildren.this.payloadClass.isInstance(ev.getTask().getPayload())) {
					// Non-blocking refresh, so createKeys is rerun later.
					TaskListChildren.this.refresh(false);
				}
			}

			@Override
			public void taskChanged(TaskManagerEvent ev) {
			}

			@Override
			public void taskRemoved(TaskManagerEvent ev) {
				if (TaskListChildren.this.payloadClass.isInstance(ev.getTask().getPayload())) {
					TaskListChildren.this.refresh(false);
				}
			}

		};
	}

	/**
	 * The listener is registered only while the children are in use, and removeNotify undoes this.
	 */
	@Override
	protected void addNotify() {
		taskManager.addTaskManagerListener(tmListener);
	}

	@Override
	protected void removeNotify() {
		taskManager.removeTaskManagerListener(tmListener);
	}

	@Override
	protected boolean createKeys(List<Long> toPopulate) {
		taskManager.getTaskIds(payloadClass, toPopulate);
		// Returning true marks the key list as complete in one pass.
		return true;
	}

	@Override
	protected Node createNodeForKey(Long key) {
		Task<?> task = taskManager.getTask(key);
		if (task != null) {
			return new TaskNode(connection, taskManager, task);
		} else {
			// A task removed between createKeys and this call yields no node for its id.
			return null;
		}
	}

}
