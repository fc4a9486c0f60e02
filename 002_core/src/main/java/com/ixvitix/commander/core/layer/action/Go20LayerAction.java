/*
 * Context-menu action that seeks each unsynced selected layer to twenty seconds before its media
 * outpoint. Enabling and the loop over targets come from LayerPlaybackControlAction with the
 * seekable requirement on. Only sendRequest is specific: it passes a fixed negative nanosecond
 * offset.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.Go20")
@ActionRegistration(lazy = false, displayName = Go20LayerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerGoActions", position = 400)
public class Go20LayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Go 20 secs before out";

    /**
     * Nanoseconds for seekNanos: 20,000,000,000 ns is 20 s. The sign is negative so the position
     * falls before the outpoint, as the short description states.
     */
    private static final long SEEK_AMOUNT = -20_000_000_000L;

    public Go20LayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private Go20LayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SHORT_DESCRIPTION, "Seek to 20 seconds before media outpoint");
        setRequireSeekable(true);
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new Go20LayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        // Checked per target because the enabled state may reflect only the leader playback's
        // canSeek.
        if (playback.canSeek()) {
            playback.seekNanos(SEEK_AMOUNT, true);
        }
    }

}
