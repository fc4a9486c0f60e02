/*
 * Context-menu action on layer list items that selects every layer of the open project. It works
 * on the OpenProjectCookie from the active connection's lookup, and when performed asks that
 * project's layer control to select all.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

@ActionID(category = "Layer", id = "com.ixvitix.commander.SelectAllLayers")
@ActionRegistration(lazy = false, displayName = "#SelectAllLayersAction.name")
@ActionReference(path = "Context/LayerListItemNode", position = 1600, separatorBefore = 1500)
public class SelectAllLayersAction extends
		AbstractSingleRyoAction<OpenProjectCookie> {

	private static final long serialVersionUID = 1L;

	/**
	 * The ConnectionManager is looked up once, when the action is created, and its active
	 * connection lookup is passed to the base class.
	 */
	public SelectAllLayersAction() {
		this(Lookup.getDefault().lookup(
				ConnectionManager.class).getActiveConnectionLookup());
	}

	private SelectAllLayersAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(SelectAllLayersAction.class,
				"SelectAllLayersAction.name")); //$NON-NLS-1$
		putValue(SMALL_ICON,
				ImageUtilities
						.loadImageIcon(
								"com/ixvitix/commander/core/icon/selectAllLayers.png", false)); //$NON-NLS-1$
		putValue(
				SHORT_DESCRIPTION,
				NbBundle.getMessage(SelectAllLayersAction.class,
						"SelectAllLayersAction.toolTip")); //$NON-NLS-1$
	}

	/**
	 * Goes through getTarget, the OpenProjectCookie the base class resolved from that lookup.
	 */
	@Override
	protected void doActionPerformed(ActionEvent e) {
		getTarget().getProject().getLayerControl().selectAll();
	}
}
