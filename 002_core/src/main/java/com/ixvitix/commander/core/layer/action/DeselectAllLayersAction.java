/*
 * Menu action that clears the layer selection of the project open on the active connection. It is
 * bound once, at construction, to the active connection's lookup. From the OpenProjectCookie found
 * there it reaches the project's layer control and calls deselectAll. Its label and tooltip come
 * from the resource bundle under the DeselectAllLayersAction keys.
 */
package com.ixvitix.commander.core.layer.action;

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
import org.openide.util.NbBundle;

/**
 * Deselect all layers.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.DeselectAllLayers")
@ActionRegistration(lazy = false, displayName = "#DeselectAllLayersAction.name")
@ActionReference(path = "Context/LayerListItemNode", position = 1700)
public class DeselectAllLayersAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public DeselectAllLayersAction () {
        // Binds to the lookup that ConnectionManager reports for the active connection. The layer
        // playback actions bind to the global selection context instead. ConnectionManager is
        // fetched from the default lookup on each construction.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private DeselectAllLayersAction (Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, NbBundle.getMessage(DeselectAllLayersAction.class, "DeselectAllLayersAction.name"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/deselectAllLayers.png", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(DeselectAllLayersAction.class, "DeselectAllLayersAction.toolTip"));
    }

    @Override
    protected void doActionPerformed (ActionEvent e) {
        getTarget().getProject().getLayerControl().deselectAll();
    }

}
