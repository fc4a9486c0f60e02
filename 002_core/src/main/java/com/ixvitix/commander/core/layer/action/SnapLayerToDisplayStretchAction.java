/*
 * Registers the stretch variant of the snap-to-display submenu in the layer list item context
 * menu, after the fill variant. It only passes its name, description and SnapFillType.STRETCH to
 * the shared base class, which builds the menus and sends the snaps.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.select.SnapFillType;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Snap and stretch layer to selected display.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.SnapLayerToDisplayStretch")
@ActionRegistration(lazy = false, displayName = SnapLayerToDisplayStretchAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 1100)
public class SnapLayerToDisplayStretchAction extends SnapLayerToDisplayAbstract {

	public static final String ACTION_NAME = "Snap and stretch to display";

	public static final String ACTION_DESCRIPTION = "Snap and stretch layer to selected display or group. "
			+ "Layer size is scaled so that it fills display or group. "
			+ "Matches display rotation, or if group, sets layer horizontal.";

	/**
	 * Fill mode sent with every snap made from this action's menu.
	 */
	public static final SnapFillType TYPE = SnapFillType.STRETCH;

	/**
	 * Binds the action to the global action context, so its layer targets and project cookie
	 * follow the current selection.
	 */
	public SnapLayerToDisplayStretchAction() {
		this(Utilities.actionsGlobalContext());
	}

	private SnapLayerToDisplayStretchAction(Lookup lookup) {
		super(lookup, ACTION_NAME, ACTION_DESCRIPTION, TYPE);
	}

}
