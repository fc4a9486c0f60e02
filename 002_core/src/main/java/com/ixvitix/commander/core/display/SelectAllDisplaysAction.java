/*
 * A platform action in the display list item context menu that selects every display of the open
 * project. The public no-argument constructor fetches the active connection lookup from the
 * ConnectionManager in the default lookup. The superclass is given the OpenProjectCookie type to
 * find in that lookup, and doActionPerformed reaches the project's DisplayControl through the
 * cookie.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * lazy = false makes the platform create an instance up front instead of a lazy proxy. Name, icon
 * and tooltip are therefore set here in the constructor.
 */
@ActionID(category = "Display", id = "com.ixvitix.commander.SelectAllDisplays")
@ActionRegistration(lazy = false, displayName = "#SelectAllDisplaysActionName")
@ActionReference(path = "Context/DisplayListItemNode", position = 400, separatorBefore = 300)
public class SelectAllDisplaysAction extends AbstractSingleRyoAction<OpenProjectCookie>
{
    private static final long serialVersionUID = 1L;
    
    public SelectAllDisplaysAction ()
    {
        this (Lookup.getDefault ().lookup (ConnectionManager.class)
            .getActiveConnectionLookup ());
    }
    
    private SelectAllDisplaysAction (final Lookup lookup)
    {
        super (
            OpenProjectCookie.class,
            lookup);
        
        this.putValue (Action.NAME, Bundle.SelectAllDisplaysActionName ());
        this.putValue (Action.SMALL_ICON, ImageUtilities.loadImageIcon ("com/ixvitix/commander/core/icon/selectAllDisplays.png", false));
        this.putValue (Action.SHORT_DESCRIPTION, Bundle.SelectAllDisplaysActionToolTip ());
    }

    protected void doActionPerformed (ActionEvent e)
    {
        // The whole selection is delegated to the display control in a single call.
        getTarget ().getProject ().getDisplayControl ().selectAll ();
    }

}
