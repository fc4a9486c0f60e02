/*
 * Registers a connect action for the connection node popup menu and the server explorer toolbar;
 * running it calls connect() on the ConnectConnectionCookie taken from the lookup the instance was
 * built with. The public constructor is used by the eager registration and watches the connection
 * window's visibility-aware lookup. createContextAwareInstance builds a copy bound to a popup's
 * own node context. Both paths go through the private constructor, so every copy gets the same
 * name, icon, tooltip and hide flag.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.top.TopComponentUtils;
import com.ixvitix.commander.core.connection.cookie.ConnectConnectionCookie;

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

@ActionID(category = "Connection", id = "com.ixvitix.commander.core.ConnectSelectedConnection")
@ActionRegistration(lazy = false, displayName = "#ConnectSelectedConnectionAction.name")
@ActionReferences({
    @ActionReference(path = "Context/ConnectionNode", position = 100),
    @ActionReference(path = "CustomToolbars/ServerExplorer", position = 200)
})
public class ConnectSelectedConnectionAction extends AbstractSingleRyoAction<ConnectConnectionCookie> implements
		ContextAwareAction {
	private static final long serialVersionUID = 1L;
    
	// The connection window id is resolved through IdentityService, so that service must be in the
	// default lookup before the action is created.
	public ConnectSelectedConnectionAction() {
		this(TopComponentUtils.getVisibilityAwareLookup(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId()));
	}
    
    private ConnectSelectedConnectionAction(Lookup lookup) {
        super(ConnectConnectionCookie.class, lookup);
        
        putValue(Action.NAME, NbBundle.getMessage(ConnectSelectedConnectionAction.class, "ConnectSelectedConnectionAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/connectionConnect.png", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(ConnectSelectedConnectionAction.class, "ConnectSelectedConnectionAction.toolTip"));
        putValue("hideWhenDisabled", true);
    }
    
	@Override	
	public Action createContextAwareInstance(Lookup actionContext) {
		return new ConnectSelectedConnectionAction(actionContext);
	}	
    
	@Override	
	protected void doActionPerformed(ActionEvent e) {
		// The cookie comes from the lookup passed to the constructor: the node context for popup
		// copies, or the connection window for the registered instance.
		ConnectConnectionCookie cookie = getTarget();
		cookie.connect();
	}
    
}
