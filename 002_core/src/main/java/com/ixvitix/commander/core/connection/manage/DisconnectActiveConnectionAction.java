/*
 * Adds a File menu item that disconnects the currently active connection by calling disconnect()
 * on the DisconnectConnectionCookie from the ConnectionManager's active-connection lookup. Unlike
 * the selected-connection variant, it is not context aware and does not set hideWhenDisabled.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.DisconnectConnectionCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

@ActionID(category = "Connection", id = "com.ixvitix.commander.core.DisconnectActiveConnection")
@ActionRegistration(lazy = false, displayName = "#DisconnectActiveConnectionAction.name")
@ActionReference(path = "Menu/File", position = 600, separatorBefore = 550)
public class DisconnectActiveConnectionAction extends AbstractSingleRyoAction<DisconnectConnectionCookie> {
	private static final long serialVersionUID = 1L;

	/**
	 * Binds to the active-connection lookup rather than any window selection. ConnectionManager
	 * must therefore be in the default lookup when the registration creates this instance.
	 */
	public DisconnectActiveConnectionAction() {
		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}
	
	private DisconnectActiveConnectionAction(Lookup lookup) {
		super(DisconnectConnectionCookie.class, lookup);
		
		putValue(Action.NAME, NbBundle.getMessage(DisconnectActiveConnectionAction.class, "DisconnectActiveConnectionAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/connectionDisconnect.png", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(DisconnectActiveConnectionAction.class, "DisconnectActiveConnectionAction.toolTip"));
	}
	
	@Override	
	protected void doActionPerformed(ActionEvent e) {
		DisconnectConnectionCookie cookie = getTarget();
		cookie.disconnect();
	}
	
}
