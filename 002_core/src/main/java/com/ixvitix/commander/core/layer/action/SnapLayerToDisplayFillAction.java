/*
 * Registers the fill variant of the snap-to-display submenu in the layer list item context menu,
 * directly after the fit variant. It only passes its name, description and SnapFillType.FILL to
 * the shared base class, which builds and sends everything.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.select.SnapFillType;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/** Snap layer to selected display. Matches display rotation. */
@ActionID(category = "Layer", id = "com.ixvitix.commander.SnapLayerToDisplayFill")
@ActionRegistration(lazy = false, displayName = SnapLayerToDisplayFillAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 1000)
public class SnapLayerToDisplayFillAction extends SnapLayerToDisplayAbstract {

	public static final String ACTION_NAME = "Snap and fill to display";

	public static final String ACTION_DESCRIPTION = "Snap layer to selected display or group. "
			+ "Layer size is scaled so that layer fills display or group while still maintaining aspect ratio. "
			+ "Matches display rotation, or if group, sets layer horizontal.";

	/**
	 * Fill mode sent with every snap made from this action's menu.
	 */
	public static final SnapFillType TYPE = SnapFillType.FILL;

	/**
	 * Binds the action to the global action context, so its layer targets and project cookie
	 * follow the current selection.
	 */
	public SnapLayerToDisplayFillAction() {
		this(Utilities.actionsGlobalContext());
	}

	private SnapLayerToDisplayFillAction(Lookup lookup) {
		super(lookup, ACTION_NAME, ACTION_DESCRIPTION, TYPE);
	}

}
