/*
 * Context menu action for display list item nodes that passes true to the shared enable/disable
 * display base; its name, icon and tooltip come from the bundle, and it is hidden when disabled.
 */
package com.ixvitix.commander.core.display;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Display", id = "com.ixvitix.commander.EnableDisplayAction")
@ActionRegistration(lazy = false, displayName = "#EnableDisplayActionName")
@ActionReference(path = "Context/DisplayListItemNode", position = 100)
public class EnableDisplayAction extends AbstractEnableDisableDisplayAction {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Registration instance, bound to the global selection context.
     */
    public EnableDisplayAction() {
        this(Utilities.actionsGlobalContext());
    }
    
    private EnableDisplayAction(Lookup lookup) {
        super(lookup, true);
        putValue(Action.NAME, Bundle.EnableDisplayActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/displayEnable.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.EnableDisplayActionToolTip());
        putValue("hideWhenDisabled", true);
    }

    /**
     * Gives each context menu its own instance, bound to that menu's lookup instead of the global
     * one.
     */
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EnableDisplayAction(actionContext);
    }
    
}
