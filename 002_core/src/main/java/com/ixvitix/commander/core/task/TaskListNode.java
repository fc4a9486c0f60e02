/*
 * Root node that lists one payload class's tasks for a connection, named after that class, with
 * its children built by TaskListChildren.
 */
package com.ixvitix.commander.core.task;

import com.ixvitix.api.task.TaskPayload;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class TaskListNode extends AbstractNode {

	public TaskListNode(ConnectionProject connection, Class<? extends TaskPayload<?>> payloadClass) {
		// Passing true makes the children be computed in the background.
		super(Children.create(new TaskListChildren(connection, connection.getConnection().getTaskManager(), payloadClass), true));

		setName("tasks_" + payloadClass.getName());
		setDisplayName(payloadClass.getName());
	}

}
