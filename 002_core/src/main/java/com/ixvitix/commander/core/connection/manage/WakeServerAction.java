/*
 * Action on connection nodes and the server explorer toolbar that sends a wake request to the
 * selected server. As in the web config action, the platform instance watches the connection top
 * component's lookup, and createContextAwareInstance binds a copy to another context. After
 * waking, it tells the user whether the target already reports itself online. It is asked to stay
 * hidden while disabled.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.top.TopComponentUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.cookie.WakeServerCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Action wakes a server.
 */
@ActionID(category = "Connection", id = "com.ixvitix.commander.core.WakeServer")
@ActionRegistration(lazy = false, displayName = "#WakeServerAction.name")
@ActionReferences({
    @ActionReference(path = "Context/ConnectionNode", position = 300),
    @ActionReference(path = "CustomToolbars/ServerExplorer", position = 400)
})
public class WakeServerAction extends AbstractSingleRyoAction<WakeServerCookie>
		implements ContextAwareAction
{
	private static final long serialVersionUID=1L;
	
	/**
	 * Constructor used by the platform.
	 */
	public WakeServerAction()
	{
		// The IdentityService lookup result is used directly to get the connection top component
		// id.
		this(TopComponentUtils.getVisibilityAwareLookup(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId()));
	}
	
	private WakeServerAction(Lookup lookup)
	{
		super(WakeServerCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(WakeServerAction.class, "WakeServerAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/wakeServer.png", false));
		putValue(SHORT_DESCRIPTION, NbBundle.getMessage(WakeServerAction.class, "WakeServerAction.toolTip"));
		// Hint to the platform to hide the item while no WakeServerCookie is selected.
		putValue("hideWhenDisabled", true);
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext)
	{
		return new WakeServerAction(actionContext);
	}

	protected void doActionPerformed(ActionEvent e)
	{
		WakeServerCookie target = getTarget();
		// The online check runs right after the wake call, so the first message means the target
		// already reports itself online at that moment.
		target.wake();
		if(target.isOnline())
		{
			// Both outcomes are informational notices that include the target's name; they differ
			// only in wording.
			DialogUtils.notifyLater(
					NbBundle.getMessage(WakeServerAction.class, "WakeServerAction.sentIsOnline", target.getName()),
					DialogType.INFO);
		}
		else
		{
			DialogUtils.notifyLater(
					NbBundle.getMessage(WakeServerAction.class, "WakeServerAction.sentMessage", target.getName()),
					DialogType.INFO);
		}
	}
}
