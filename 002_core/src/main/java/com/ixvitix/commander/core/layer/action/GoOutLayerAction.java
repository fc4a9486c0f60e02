/*
 * Seeks each unsynced selected layer to its media outpoint. It follows the same pattern as the
 * inpoint action. LayerPlaybackControlAction enables it under the seekable requirement, and
 * sendRequest calls seekOut on every target that still reports canSeek.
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

@ActionID(category = "Layer", id = "com.ixvitix.commander.GoOut")
@ActionRegistration(lazy = false, displayName = GoOutLayerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerGoActions", position = 200)
public class GoOutLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Go to outpoint";

    public GoOutLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private GoOutLayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/goOut.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Seek to media outpoint");
        // Turning on the seek requirement makes enabling depend on canSeek of the leader playback,
        // or else of any target. It also attempts to attach the leader listener.
        setRequireSeekable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new GoOutLayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        if (playback.canSeek()) {
            playback.seekOut();
        }
    }

}
