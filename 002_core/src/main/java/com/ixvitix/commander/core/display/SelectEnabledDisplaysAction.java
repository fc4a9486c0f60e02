/*
 * A context menu action that selects only the displays whose position enabled attribute is true.
 * It obtains the open project's DisplayControl through the OpenProjectCookie found in the active
 * connection lookup. It walks the controls in getControls order, keeps those marked enabled, and
 * hands the result to selectControls. Registration and construction mirror the select-all action,
 * at position 500 of the same menu.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

@ActionID(category = "Display", id = "com.ixvitix.commander.SelectEnabledDisplays")
@ActionRegistration(lazy = false, displayName = "#SelectEnabledDisplaysActionName")
@ActionReference(path = "Context/DisplayListItemNode", position = 500)
public class SelectEnabledDisplaysAction extends AbstractSingleRyoAction<OpenProjectCookie>
{
    private static final long serialVersionUID = 1L;

    /**
     * The builder is shared by all instances and only supplies the path of the position's enabled
     * attribute.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder ();

    public SelectEnabledDisplaysAction ()
    {
        this (Lookup.getDefault ().lookup (ConnectionManager.class)
            .getActiveConnectionLookup ());
    }
    
    private SelectEnabledDisplaysAction (final Lookup lookup)
    {
        super (
            OpenProjectCookie.class,
            lookup);
        
        this.putValue (Action.NAME, Bundle.SelectEnabledDisplaysActionName ());
        this.putValue (Action.SMALL_ICON, ImageUtilities.loadImageIcon ("com/ixvitix/commander/core/icon/selectEnabledDisplays.png", false));
        this.putValue (Action.SHORT_DESCRIPTION, Bundle.SelectEnabledDisplaysActionToolTip ());
    }

    protected void doActionPerformed (ActionEvent e)
    {
        DisplayControl displayControl = getTarget ().getProject ().getDisplayControl ();
        
        List<Control> controls = displayControl.getControls ();
        // The list is sized to the full control count, the most it can hold.
        List<Control> controlsToSelect = new ArrayList<> (controls.size ());
        
        for (Control control : controls)
        {
            ControlAttribute<Boolean> attribute = control.resolveAttribute (displayPathBuilder.getPosition ().getEnabled (), Boolean.class);
            // The Boolean is auto-unboxed, so each control's enabled attribute must resolve to a
            // non-null value.
            if (attribute.getValue ())
                controlsToSelect.add (control);
        }
        
        // The kept controls are passed in display list order. If none are enabled, an empty list
        // is passed.
        displayControl.selectControls (controlsToSelect);
    }

}
