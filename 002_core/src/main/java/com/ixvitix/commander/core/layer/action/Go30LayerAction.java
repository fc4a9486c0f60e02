/*
 * Context-menu action that seeks each unsynced selected layer to thirty seconds before its media
 * outpoint. LayerPlaybackControlAction supplies enabling under the seekable requirement and calls
 * sendRequest for each unsynced target. sendRequest passes a fixed negative nanosecond offset.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.Go30")
@ActionRegistration(lazy = false, displayName = Go30LayerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerGoActions", position = 500)
public class Go30LayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Go 30 secs before out";

    /**
     * Nanoseconds for seekNanos: 30,000,000,000 ns equals 30 s. It is negative to sit before the
     * outpoint, per the short description.
     */
    private static final long SEEK_AMOUNT = -30_000_000_000L;

    public Go30LayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private Go30LayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SHORT_DESCRIPTION, "Seek to 30 seconds before media outpoint");
        setRequireSeekable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new Go30LayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        // Each playback is tested individually since enabling may have rested on the leader
        // playback alone.
        if (playback.canSeek()) {
            playback.seekNanos(SEEK_AMOUNT, true);
        }
    }

}
