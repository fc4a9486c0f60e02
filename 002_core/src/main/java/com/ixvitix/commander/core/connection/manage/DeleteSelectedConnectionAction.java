/*
 * Deletes the connection projects selected in the connection window after asking the user once.
 * doActionPerformed collects every ConnectionProject target and picks a singular or plural
 * confirmation text. Only on a yes does it pass the list to deleteConnections, which removes each
 * project through the ConnectionManager. createContextAwareInstance builds a copy bound to a
 * popup's node context instead of the connection window.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.top.TopComponentUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Connection", id = "com.ixvitix.commander.core.DeleteSelectedConnection")
@ActionRegistration(lazy = false, displayName = "#DeleteSelectedConnectionAction.name")
@ActionReference(path = "Context/ConnectionNode", position = 500)
public class DeleteSelectedConnectionAction extends AbstractSetRyoAction<ConnectionProject> implements ContextAwareAction {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(DeleteSelectedConnectionAction.class);
	
	public DeleteSelectedConnectionAction() {
		this(TopComponentUtils.getVisibilityAwareLookup(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId()));
	}
	
	private DeleteSelectedConnectionAction(Lookup lookup) {
        super(ConnectionProject.class, lookup);
        
        putValue(Action.NAME, NbBundle.getMessage(DeleteSelectedConnectionAction.class, "DeleteSelectedConnectionAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(DeleteSelectedConnectionAction.class, "DeleteSelectedConnectionAction.toolTip"));
        putValue("hideWhenDisabled", true);
    }
	
	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new DeleteSelectedConnectionAction(actionContext);
	}
	
	@Override
	protected void doActionPerformed(ActionEvent e) {
		List<ConnectionProject> targets = getTargets();
		
		String msg;
		// One target uses the plain message. For three targets, the plural message is used and
		// gets the count 3 as its argument.
		if (targets.size() == 1) {
			msg = NbBundle.getMessage(DeleteSelectedConnectionAction.class, "DeleteConnectionAction.confirmMessage");
		} else {
			msg = NbBundle.getMessage(DeleteSelectedConnectionAction.class, "DeleteConnectionAction.confirmMessageMultiple", targets.size());
		}
		
		// The title comes from the areYouSure bundle key; declining leaves every project
		// untouched.
		boolean yes = DialogUtils.confirmYesNo(msg, NbBundle.getMessage(DeleteSelectedConnectionAction.class, "areYouSure"), DialogType.QUESTION);
		if (yes) {
			deleteConnections(targets);
		}
	}

	/**
	 * Projects are deleted one at a time. An IOException on one project is annotated and logged
	 * rather than rethrown, and the loop goes on with the remaining projects.
	 */
	private void deleteConnections(List<ConnectionProject> targets) {
		// Looked up once per batch rather than once per project.
		ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
		for (ConnectionProject connectionProject : targets) {
			try {
				connectionManager.deleteConnection(connectionProject);
			} catch (IOException ex) {
				ErrorManager.getDefault().annotate(ex, "Failed to delete connection project: " + connectionProject);
				log.error("Failed to delete connection file", ex);
			}
		}
	}

}
