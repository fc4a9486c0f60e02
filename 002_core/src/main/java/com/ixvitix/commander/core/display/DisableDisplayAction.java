/*
 * Disable variant of the enable/disable action: it passes false as the target state. It is
 * therefore enabled while any selected display is still enabled, and invoking it sets all of them
 * to false.
 */
package com.ixvitix.commander.core.display;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Action to disable display/displays.
 */
@ActionID(category = "Display", id = "com.ixvitix.commander.DisableDisplayAction")
@ActionRegistration(lazy = false, displayName = "#DisableDisplayActionName")
@ActionReference(path = "Context/DisplayListItemNode", position = 200)
public class DisableDisplayAction extends AbstractEnableDisableDisplayAction {


    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public DisableDisplayAction() {
        // The shared instance follows the global selection context; menus get per-context copies
        // through createContextAwareInstance.
        this(Utilities.actionsGlobalContext());
    }

    private DisableDisplayAction(Lookup lookup) {
        super(lookup, false);
        putValue(NAME, Bundle.DisableDisplayActionName());
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/displayDisable.png", false));
        putValue(SHORT_DESCRIPTION, Bundle.DisableDisplayActionToolTip());
        // Hides the menu entry rather than greying it out when no selected display is enabled.
        putValue("hideWhenDisabled", true);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each context gets a fresh action bound to that lookup, with its own listeners and target
        // list.
        return new DisableDisplayAction(actionContext);
    }
}
