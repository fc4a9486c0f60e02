/*
 * Calls export() on the OpenConnectionProjectCookie, from both the connection node popup and the
 * File menu. The class is not context aware, so both entries use the single registered instance.
 * That instance follows Utilities.actionsGlobalContext(), meaning the selection of whichever
 * component has focus, rather than a connection-window lookup.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

@ActionID(category = "Server", id = "com.ixvitix.commander.core.ExportToActiveServer")
@ActionRegistration(lazy = false, displayName = "#ExportToActiveServerAction.name")
@ActionReferences({
    @ActionReference(path = "Context/ConnectionNode", position = 1000),
    @ActionReference(path = "Menu/File", position = 300, separatorBefore = 250)
})
public class ExportToActiveServerAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie> {
	private static final long serialVersionUID = 1L;

	// Uses the global selection context, so a cookie selected in any focused window can enable it,
	// not only one in the connection window.
	public ExportToActiveServerAction() {
		this(Utilities.actionsGlobalContext());
	}
	
	private ExportToActiveServerAction(Lookup lookup) {
		super(OpenConnectionProjectCookie.class, lookup);
		
		putValue(Action.NAME, NbBundle.getMessage(ExportToActiveServerAction.class, "ExportToActiveServerAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/exportToServer.png", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(ExportToActiveServerAction.class, "ExportToActiveServerAction.toolTip"));
	}
	
	@Override	
	protected void doActionPerformed(ActionEvent e) {
		OpenConnectionProjectCookie cookie = getTarget();
		cookie.export();
	}
	
}
