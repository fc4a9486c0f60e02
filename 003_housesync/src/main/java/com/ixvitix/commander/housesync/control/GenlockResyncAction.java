/*
 * Swing action that asks the project's connection to queue a fixed resync command without waiting
 * for a reply. A queueing failure is reported through the log and an error dialog.
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenlockResyncAction extends AbstractAction {

	private static final Logger log = LoggerFactory.getLogger(GenlockResyncAction.class);

	/**
	 * Sent verbatim as the command text; the action adds no arguments.
	 */
	private static final String COMMAND = "parse gpu1 gsync resync";

	private static final long serialVersionUID = 1L;

	final ConnectionProject connectionProject;

	public GenlockResyncAction(ConnectionProject connectionProject) {
		this.connectionProject = connectionProject;
		// The name and tooltip come from the bundle, so a button given this action shows them.
		putValue(NAME, Bundle.ResyncGenlock());
		putValue(SHORT_DESCRIPTION, Bundle.ResyncGenlockTooltip());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Send command
		if (connectionProject != null) {
			// sendCommandNoWait reports only whether the command was queued; false leads to the
			// error report, and nothing is retried.
			boolean sent = connectionProject.getConnection()
				.sendCommandNoWait(COMMAND);
			if (sent) {
				// OK
			}
			else {
				log.error("Failed adding command to queue");
				DialogUtils.notify("Failed adding command to queue", DialogType.ERROR);
			}
		}
		else {
			// Thrown rather than shown in a dialog when the action was built without a project.
			throw new IllegalStateException("No project on action invocation");
		}
	}
}
