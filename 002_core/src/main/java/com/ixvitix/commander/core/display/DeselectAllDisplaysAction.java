/*
 * Context-menu action that clears the display selection in the project of the active connection.
 * Its single target is an OpenProjectCookie taken from the connection lookup, not from the node
 * selection. Invoking it goes from that cookie to its project, then to the display control, and
 * calls deselectAll there.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Action to deselect all displays.
 */
@ActionID(category = "Display", id = "com.ixvitix.commander.DeselectAllDisplays")
@ActionRegistration(lazy = false, displayName = "#DeselectAllDisplaysActionName")
@ActionReference(path = "Context/DisplayListItemNode", position = 600)
public class DeselectAllDisplaysAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public DeselectAllDisplaysAction() {
        // Binds to the active connection's lookup, so whether the action is enabled depends on an
        // open project being present in that lookup.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private DeselectAllDisplaysAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(NAME, Bundle.DeselectAllDisplaysActionName());
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/deselectAllDisplays.png", false));
        putValue(SHORT_DESCRIPTION, Bundle.DeselectAllDisplaysActionToolTip());
    }

    protected void doActionPerformed(ActionEvent e) {
        // getTarget yields the one OpenProjectCookie that the single-target base resolved from the
        // lookup.
        getTarget().getProject().getDisplayControl().deselectAll();
    }
}
