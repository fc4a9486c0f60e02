/*
 * Context action on connection nodes that queues the "dmxreset" command on the connection of the
 * selected open connection project. The platform constructor binds it to the global action
 * context. Sending does not wait for any reply, so only a failure to queue is reported, both in
 * the log and in an error dialog.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;

import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action sends <code>dmxreset</code> command to the server.
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetToDmx")
@ActionRegistration(lazy = false, displayName = "#ResetToDmxAction.name")
@ActionReference(path = "Context/ConnectionNode", position = 900)
public class ResetToDmxAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie>
{
	private static final Logger log = LoggerFactory.getLogger(ResetToDmxAction.class);
	private static final long serialVersionUID=1L;
	
	/**
	 * Constructor used by the platform.
	 */
	public ResetToDmxAction()
	{
		// Tracks the global selection rather than one top component's lookup.
		this(Utilities.actionsGlobalContext());
	}
	
	private ResetToDmxAction(Lookup lookup)
	{
		super(OpenConnectionProjectCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(ResetToDmxAction.class, "ResetToDmxAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon(
				"com/ixvitix/commander/core/icon/dmx.png", false));
		putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ResetToDmxAction.class, "ResetToDmxAction.toolTip"));
	}

	protected void doActionPerformed(ActionEvent e)
	{
		// sendCommandNoWait returns as soon as the command is queued or rejected; false means it
		// was not added to the queue.
		boolean sent = getTarget().getConnectionProject().getConnection().sendCommandNoWait("dmxreset");
		if(!sent)
		{
			log.error("Failed adding command <dmxreset> to queue");
			// The user sees the same message as the log.
			DialogUtils.notify("Failed adding command <dmxreset> to queue", DialogType.ERROR);
		}
	}
}
