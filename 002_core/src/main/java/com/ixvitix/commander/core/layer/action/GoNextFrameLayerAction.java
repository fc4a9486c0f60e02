/*
 * Steps each unsynced selected layer forward by one frame, from the seek panel menu. Enabling
 * comes from LayerPlaybackControlAction under the steppable requirement, which takes precedence
 * over the seekable one in its condition check. sendRequest passes a step count of one.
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

@ActionID(category = "Layer", id = "com.ixvitix.commander.GoNextFrame")
@ActionRegistration(lazy = false, displayName = GoNextFrameLayerAction.ACTION_NAME)
@ActionReference(path = "Context/SeekPanelMenu", position = 500)
public class GoNextFrameLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Next frame";

    /**
     * A count passed to step, not a nanosecond offset as in the Go-N-seconds actions. A value of
     * +1 moves one frame forward.
     */
    private static final long SEEK_AMOUNT = 1L;

    public GoNextFrameLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private GoNextFrameLayerAction (Lookup lookup) {
        super(lookup);

        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/stepForward.png",
                false));
        putValue(Action.SHORT_DESCRIPTION, "Seek to next frame");

        // Enabling depends on canStep, while sending checks canSeek. canStep implies canSeek, so
        // every enabled target is stepped.
        setRequireSteppable(true);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        if (playback.canSeek()) {
            playback.step(SEEK_AMOUNT);
        }
    }

    @Override
    public Action createContextAwareInstance (Lookup lkp) {
        return new GoNextFrameLayerAction(lkp);
    }

}
