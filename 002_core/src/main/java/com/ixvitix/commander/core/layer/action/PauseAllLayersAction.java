/*
 * Pauses every layer that reports itself playing in the project of the current global selection.
 * Unlike PauseLayerAction, it is not limited to selected or unsynced layers. It takes the
 * OpenProjectCookie target, walks all playbacks of the project's layer control, and sends
 * requestPause to each playing one.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Requests pause on all playing layers within currently active project.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.PauseAllLayers")
@ActionRegistration(lazy = false, displayName = "Pause all")
@ActionReference(path = "Context/LayerListItemNode", position = 400)
public class PauseAllLayersAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public PauseAllLayersAction () {
        // Uses the global selection context, whereas DeselectAllLayersAction binds to the active
        // connection's lookup.
        this(Utilities.actionsGlobalContext());
    }

    private PauseAllLayersAction (Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, "Pause all");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerPause.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Pause all layers");
    }

    @Override
    protected void doActionPerformed (ActionEvent e) {
        for (LayerPlayback playback : getTarget().getProject().getLayerControl().getLayerPlaybacks()) {
            // Playbacks that are not playing get no request, so paused or stopped layers are left
            // untouched.
            if (playback.isPlaying()) {
                playback.requestPause();
            }
        }
    }

}
