/*
 * Registers a disconnect action for the connection node popup menu and the server explorer
 * toolbar; running it calls disconnect() on the DisconnectConnectionCookie from its lookup. The
 * public constructor is used by the eager registration and watches the connection window's
 * visibility-aware lookup. createContextAwareInstance builds a copy bound to a popup's node
 * context. Both paths share the private constructor, so they get the same name, icon, tooltip and
 * hide flag.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.top.TopComponentUtils;
import com.ixvitix.commander.core.connection.cookie.DisconnectConnectionCookie;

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

@ActionID(category = "Connection", id = "com.ixvitix.commander.core.DisconnectSelectedConnection")
@ActionRegistration(lazy = false, displayName = "#DisconnectSelectedConnectionAction.name")
@ActionReferences({
    @ActionReference(path = "Context/ConnectionNode", position = 200),
    @ActionReference(path = "CustomToolbars/ServerExplorer", position = 300)
})
public class DisconnectSelectedConnectionAction extends AbstractSingleRyoAction<DisconnectConnectionCookie> implements ContextAwareAction {
	private static final long serialVersionUID = 1L;
	
	// IdentityService must be in the default lookup here, since it supplies the id of the
	// connection window whose lookup this instance watches.
	public DisconnectSelectedConnectionAction() {
		this(TopComponentUtils.getVisibilityAwareLookup(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId()));
	}
	
	private DisconnectSelectedConnectionAction(Lookup lookup) {
		super(DisconnectConnectionCookie.class, lookup);
		
		putValue(Action.NAME, NbBundle.getMessage(DisconnectSelectedConnectionAction.class, "DisconnectSelectedConnectionAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/connectionDisconnect.png", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(DisconnectSelectedConnectionAction.class, "DisconnectSelectedConnectionAction.toolTip"));
        putValue("hideWhenDisabled", true);
	}
	
	@Override	
	public Action createContextAwareInstance(Lookup actionContext) {
		return new DisconnectSelectedConnectionAction(actionContext);
	}
	
	@Override	
	protected void doActionPerformed(ActionEvent e) {
		// The cookie comes from the node context for popup copies, or from the connection window
		// for the registered instance.
		DisconnectConnectionCookie cookie = getTarget();
		cookie.disconnect();
	}
	
}
