/*
 * Requests playback on each unsynced playback among the selected layers, from both the seek panel
 * menu and the layer list context menu. With no seek or step requirement set,
 * LayerPlaybackControlAction enables it as soon as one target is unsynced. sendRequest simply
 * calls requestPlay.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.Play")
@ActionRegistration(lazy = false, displayName = PlayLayerAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/SeekPanelMenu", position = 100),
    @ActionReference(path = "Context/LayerListItemNode", position = 100)
})
public class PlayLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Play";

    public PlayLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private PlayLayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        // Always uses the same play icon, unlike PauseLayerAction, which chooses its icon by
        // identity.
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerPlayNew.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Play selected layers (unsynced only)");
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new PlayLayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        // Called once per unsynced target. Since no seek requirement is set, no capability check
        // is made here.
        playback.requestPlay();
    }

}
