/*
 * Steps each unsynced selected layer back by one frame, from the seek panel menu.
 * LayerPlaybackControlAction handles enabling under the steppable requirement and calls
 * sendRequest per unsynced target. sendRequest passes a step count of minus one.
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

@ActionID(category = "Layer", id = "com.ixvitix.commander.GoPrevFrame")
@ActionRegistration(lazy = false, displayName = GoPrevFrameLayerAction.ACTION_NAME)
@ActionReference(path = "Context/SeekPanelMenu", position = 400)
public class GoPrevFrameLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Previous frame";

    /**
     * A step count of −1 means one frame backward. step takes frames, unlike the nanosecond
     * offsets passed to seekNanos by the Go-N-seconds actions.
     */
    private static final long SEEK_AMOUNT = -1L;

    public GoPrevFrameLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private GoPrevFrameLayerAction (Lookup lookup) {
        super(lookup);

        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/stepBackward.png",
                false));
        putValue(Action.SHORT_DESCRIPTION, "Seek to previous frame");

        // Enabling follows canStep of the leader or of some target, while sendRequest below tests
        // canSeek per playback.
        setRequireSteppable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new GoPrevFrameLayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        if (playback.canSeek()) {
            playback.step(SEEK_AMOUNT);
        }
    }

}
