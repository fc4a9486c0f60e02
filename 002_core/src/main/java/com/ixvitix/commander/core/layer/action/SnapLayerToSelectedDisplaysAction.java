/*
 * Context-menu action that opens a chooser for a set of displays, a fill type and a horizontal
 * flag. It then sends one snap command per selected layer with those same settings. Unlike the
 * snap-to-display variants, it shows no submenu: the dialog is the whole interaction, and it sends
 * nothing when the dialog returns null.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.layer.LayerCookie;
import com.ixvitix.commander.core.select.SelectSnapToDisplaysData;
import com.ixvitix.commander.core.select.SelectUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * "Select and snap to displays..." action.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.SnapLayerToSelectedDisplays")
@ActionRegistration(lazy = false, displayName = SnapLayerToSelectedDisplaysAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 1200)
public class SnapLayerToSelectedDisplaysAction extends AbstractSetRyoAction<LayerCookie> {

	private static final long	serialVersionUID	= 1L;

	public static final String	ACTION_NAME			= "Select and snap to displays...";

	public SnapLayerToSelectedDisplaysAction() {
		this(Utilities.actionsGlobalContext());
	}

	/**
	 * No modulator is added, so enablement depends only on the base class's check of the
	 * LayerCookie targets.
	 */
	private SnapLayerToSelectedDisplaysAction(Lookup lookup) {
		super(LayerCookie.class, lookup);

		putValue(Action.NAME, ACTION_NAME);
		putValue(Action.SHORT_DESCRIPTION, "Select and snap to displays.");
	}


	@Override
	protected void doActionPerformed(ActionEvent e) {
		final OpenConnectionProjectCookie openProjectCookie = getLookup().lookup(OpenConnectionProjectCookie.class);
		// The project's display control is what the chooser lists, and the project's connection is
		// what later receives the commands.
		final ConnectionProject project = openProjectCookie.getConnectionProject();

		SelectSnapToDisplaysData data = SelectUtils.selectSnapToDisplaysAdvanced(project.getDisplayControl());
		// A null result from the chooser means no command is sent for any layer.
		if (data != null) {
			// The selected indexes are copied once and reused for every layer; their order is the
			// order in which displays appear in each command.
			List<Integer> indexes = new ArrayList<Integer>(data.getSelectedIndexes());
			for (LayerCookie cookie : getTargets()) {
				// Each target layer gets its own command, all with the same displays, fill type
				// and horizontal flag.
				SnapLayerUtils.executeSnap(project, cookie.getLayerIndex(), indexes, data.getType(), data.isHorizontal());
			}
		}
	}
}
