/*
 * Context action on connection nodes that asks the selected open connection project to shut its
 * server down. The platform constructor binds it to the global action context, and execution
 * delegates straight to the cookie's shutdown method.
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
 * Asks server to shutdown nicely.
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.ShutdownServer")
@ActionRegistration(lazy = false, displayName = "#ShutdownServerAction.name")
@ActionReference(path = "Context/ConnectionNode", position = 800)
public class ShutdownServerAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie>
{
	private static final long serialVersionUID=1L;
	
	/**
	 * Constructor used by the platform.
	 */
	public ShutdownServerAction()
	{
		// Follows the global selection, not one top component's lookup.
		this(Utilities.actionsGlobalContext());
	}
	
	private ShutdownServerAction(Lookup lookup)
	{
		super(OpenConnectionProjectCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(ShutdownServerAction.class, "ShutdownServerAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/shutdownServer.png", false));
		putValue(SHORT_DESCRIPTION, 
				NbBundle.getMessage(ShutdownServerAction.class, "ShutdownServerAction.toolTip"));
	}

	protected void doActionPerformed(ActionEvent e)
	{
		// The shutdown behaviour belongs entirely to the cookie.
		getTarget().shutdown();
	}
}
