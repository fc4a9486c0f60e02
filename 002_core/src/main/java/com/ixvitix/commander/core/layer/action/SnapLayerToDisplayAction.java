/*
 * Registers the fit variant of the snap-to-display submenu in the layer list item context menu,
 * with a separator before it. It only passes its name, description and SnapFillType.FIT to the
 * shared base class.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.select.SnapFillType;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Snap layer to selected display. Matches display rotation.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.SnapLayerToDisplay")
@ActionRegistration(lazy = false, displayName = SnapLayerToDisplayAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 900, separatorBefore = 800)
public class SnapLayerToDisplayAction
        extends SnapLayerToDisplayAbstract {

    public static final String ACTION_NAME = "Snap and fit to display";

    public static final String ACTION_DESCRIPTION = "Snap layer to selected display or group. Matches display rotation, or if group, sets layer horizontal.";

    /**
     * Fill mode sent with every snap made from this action's menu.
     */
    public static final SnapFillType TYPE = SnapFillType.FIT;


    /**
     * Binds the action to the global action context, so its layer targets and project cookie
     * follow the current selection.
     */
    public SnapLayerToDisplayAction() {
        this(Utilities.actionsGlobalContext());
    }


    private SnapLayerToDisplayAction(Lookup lookup) {
        super(lookup, ACTION_NAME, ACTION_DESCRIPTION, TYPE);
    }

}
