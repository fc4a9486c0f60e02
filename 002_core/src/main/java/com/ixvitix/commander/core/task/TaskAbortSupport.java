/*
 * Checks for and cancels tasks on a connection's task manager. The manager is found from the
 * active open project, a ConnectionProject, a ServerConnection, or passed in directly. Each
 * overload gets its manager via peekTaskManager and delegates to the TaskManager variant. A null
 * manager counts as "no transfers or encodings" and as a successful cancel. The class is
 * registered as a Lookup service.
 */
package com.ixvitix.commander.core.task;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.media.CommanderEncodingTaskPayload;
import com.ixvitix.commander.core.media.CommanderFtpTransferTaskPayload;
import com.ixvitix.commander.core.project.Project;

import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TaskAbortSupport.class)
public class TaskAbortSupport {

	/**
	 * Looks at the manager of the active connection's open project.
	 */
	public boolean hasTransfersOrEncodings() {
		TaskManager taskManager = getActiveTaskManager();
		if (taskManager != null) {
			return hasTransfersOrEncodings(taskManager);
		} else {
			return false;
		}
	}

	public boolean hasTransfersOrEncodings(ConnectionProject connection) {
		TaskManager taskManager = connection.getConnection().peekTaskManager();
		if (taskManager != null) {
			return hasTransfersOrEncodings(taskManager);
		} else {
			return false;
		}
	}

	public boolean hasTransfersOrEncodings(ServerConnection connection) {

		TaskManager taskManager = connection.peekTaskManager();
		if (taskManager != null) {
			return hasTransfersOrEncodings(taskManager);
		} else {
			return false;
		}
	}

	/**
	 * True only when an FTP transfer or an encoding payload task is present, and other task types
	 * are ignored.
	 */
	public boolean hasTransfersOrEncodings(TaskManager taskManager) {
		if (taskManager.containsTasksOfType(CommanderFtpTransferTaskPayload.class)) {
			return true;
		} else if (taskManager.containsTasksOfType(CommanderEncodingTaskPayload.class)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns true when there is no manager, because there is nothing to cancel.
	 */
	public boolean cancelAllTasks() {
		TaskManager taskManager = getActiveTaskManager();
		if (taskManager != null) {
			return cancelAllTasks(taskManager);
		} else {
			return true;
		}
	}

	public boolean cancelAllTasks(ConnectionProject connection) {
		TaskManager taskManager = connection.getConnection().peekTaskManager();
		if (taskManager != null) {
			return cancelAllTasks(taskManager);
		} else {
			return true;
		}
	}

	public boolean cancelAllTasks(ServerConnection connection) {
		TaskManager taskManager = connection.peekTaskManager();
		if (taskManager != null) {
			return cancelAllTasks(taskManager);
		} else {
			return true;
		}
	}

	/**
	 * Only when tasks exist does this shut the manager down, with a 10000 ms timeout, behind a
	 * progress dialog. The result is whatever shutdown returns, and an empty manager gives true at
	 * once.
	 */
	public boolean cancelAllTasks(TaskManager taskManager) {
		if (taskManager.containsTasks()) {
			ProgressRunnable<Boolean> task = handle -> {
				handle.switchToIndeterminate();
				// The progress display is held back for 500 ms.
				handle.setInitialDelay(500);
				return taskManager.shutdown(10000L);
			};

			Boolean result = ProgressUtils.showProgressDialogAndRun(task, "Cancelling tasks", false);
			return result;
		} else {
			return true;
		}
	}

	/**
	 * Returns null when no project is open, when the project is not a ConnectionProject, or when
	 * peekTaskManager gives null.
	 */
	private TaskManager getActiveTaskManager() {
		TaskManager taskManager = null;

		ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
		OpenProjectCookie openProjectCookie = connectionManager.getActiveConnectionLookup().lookup(OpenProjectCookie.class);

		if (openProjectCookie != null) {
			Project project = openProjectCookie.getProject();

			if (project instanceof ConnectionProject) {
				ConnectionProject connection = (ConnectionProject) project;
				taskManager = connection.getConnection().peekTaskManager();
			}
		}

		return taskManager;
	}

}
