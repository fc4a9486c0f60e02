/*
 * Context-menu action that seeks each unsynced selected layer to ten seconds before its media
 * outpoint. It inherits enabling and per-target dispatch from LayerPlaybackControlAction,
 * switching on the seekable requirement. It overrides only sendRequest, which passes a fixed
 * negative nanosecond offset.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.Go10")
@ActionRegistration(lazy = false, displayName = Go10LayerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerGoActions", position = 300)
public class Go10LayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Go 10 secs before out";

    /**
     * Passed to seekNanos, so 10,000,000,000 ns equals 10 s. It is negative to land before the
     * outpoint named in the short description.
     */
    private static final long SEEK_AMOUNT = -10_000_000_000L;

    public Go10LayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private Go10LayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SHORT_DESCRIPTION, "Seek to 10 seconds before media outpoint");
        setRequireSeekable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new Go10LayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        // Seekability is rechecked per playback because enabling may have been decided by the
        // leader playback alone.
        if (playback.canSeek()) {
            playback.seekNanos(SEEK_AMOUNT, true);
        }
    }

}
