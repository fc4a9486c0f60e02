/*
 * Seeks each unsynced selected layer to its media inpoint. Enabling comes from
 * LayerPlaybackControlAction with the seekable requirement switched on. createContextAwareInstance
 * builds a copy bound to the lookup a menu supplies, so that copy works on that context's
 * playbacks rather than the global selection.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.GoIn")
@ActionRegistration(lazy = false, displayName = GoInLayerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerGoActions", position = 100)
public class GoInLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Go to inpoint";

    public GoInLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private GoInLayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/goIn.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Seek to media inpoint");
        // Switching on the seek requirement also tries to attach to the leader's layer control and
        // refreshes the enabled state.
        setRequireSeekable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new GoInLayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        if (playback.canSeek()) {
            playback.seekIn();
        }
    }

}
