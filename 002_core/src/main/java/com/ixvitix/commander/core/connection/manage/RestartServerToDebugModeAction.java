/*
 * Action, registered without a menu reference, that restarts a server by calling
 * restartServer(true) on one active connection. It picks from a list set through
 * setConnectionProjects or, when none is set, from the connection manager's active connections.
 * With several candidates the user chooses; with exactly one it is used directly; with none an
 * exception is thrown.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.SelectConnectionPanel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

@ActionID(category = "ActiveConnection", id = "com.ixvitix.commander.core.RestartServerToDebugMode")
@ActionRegistration(lazy = false, displayName = "#RestartServerToDebugModeAction.name")
public class RestartServerToDebugModeAction extends AbstractAction
{
	private static final long serialVersionUID=1L;
	/**
	 * Null means the connection manager's active connections are used at each invocation. Being
	 * transient, it is not kept when the action is serialized.
	 */
	private transient List<ConnectionProject> connectionProjects;

	public RestartServerToDebugModeAction()
	{
        // Texts are read from RestartServerAction's bundle.
        putValue(Action.NAME, NbBundle.getMessage(RestartServerAction.class, "RestartServerToDebugModeAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/restartServer.png", false));
        putValue(Action.SHORT_DESCRIPTION, 
				NbBundle.getMessage(RestartServerAction.class, "RestartServerToDebugModeAction.toolTip"));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		List<ConnectionProject> allActiveConnections;
		if(connectionProjects == null)
		{
			ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
			allActiveConnections = connectionManager.getAllActiveConnections();
		}
		else
		{
			allActiveConnections = connectionProjects;
		}
		ConnectionProject connectionProject;
		if(allActiveConnections.size() > 1)
		{
			// A null answer means the user made no choice, and nothing is restarted.
			connectionProject = SelectConnectionPanel.askConnectionToUse(allActiveConnections);
			if(connectionProject == null)
			{
				return;
			}
		}
		else if(allActiveConnections.size() == 1)
		{
			connectionProject = allActiveConnections.get(0);
		}
		else
		{
			// An empty list reaches this point only when the action is invoked while it should be
			// disabled.
			throw new IllegalStateException("No connections, this action should not be enabled");
		}
		connectionProject.getConnection().restartServer(true);
	}

	public List<ConnectionProject> getConnectionProjects()
	{
		return connectionProjects;
	}

	public void setConnectionProjects(List<ConnectionProject> connectionProjects)
	{
		this.connectionProjects = connectionProjects;
	}
	
}
