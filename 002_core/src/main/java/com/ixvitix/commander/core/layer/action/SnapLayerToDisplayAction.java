package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.select.SnapFillType;

import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Snap layer to selected display. Matches display rotation.
 */
public class SnapLayerToDisplayAction
        extends SnapLayerToDisplayAbstract {

    /**
     * Uses FIT: scales the layer to fit the display.
     */
    public static final String ACTION_NAME = "Snap and fit to display";

    public static final String ACTION_DESCRIPTION = "Snap layer to selected display or group. Matches display rotation, or if group, sets layer horizontal.";

    public static final SnapFillType TYPE = SnapFillType.FIT;


    public SnapLayerToDisplayAction() {
        this(Utilities.actionsGlobalContext());
    }


    private SnapLayerToDisplayAction(Lookup lookup) {
        super(lookup, ACTION_NAME, ACTION_DESCRIPTION, TYPE);
    }

}
