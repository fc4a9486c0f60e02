/*
 * Context action on connection nodes that asks the selected open connection project to restart its
 * server. The platform constructor binds it to the global action context, and execution hands the
 * work straight to the cookie's restart method.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;

import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Restarts server the regular way.
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.RestartServer")
@ActionRegistration(lazy = false, displayName = "#RestartActiveServerAction.name")
@ActionReference(path = "Context/ConnectionNode", position = 700, separatorBefore = 650)
public class RestartServerAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie>
{
	private static final long serialVersionUID=1L;
	
	/**
	 * Constructor used by the platform.
	 */
	public RestartServerAction()
	{
		// Follows the global selection, like the other server actions here.
		this(Utilities.actionsGlobalContext());
	}
	
	private RestartServerAction(Lookup lookup)
	{
		super(OpenConnectionProjectCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(RestartServerAction.class, "RestartActiveServerAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/restartServer.png", false));
		putValue(SHORT_DESCRIPTION, 
				NbBundle.getMessage(RestartServerAction.class, "RestartActiveServerAction.toolTip"));
	}

	protected void doActionPerformed(ActionEvent e)
	{
		// How and when the restart happens is left entirely to the cookie.
		getTarget().restart();
	}
}
