/*
 * Base class for actions that send a request to every selected TcgPlayback that has no sync
 * source. The action is enabled while at least one target is unsynced. Each target gets a listener
 * when it is added and loses it when removed, and the listener re-checks enablement whenever a
 * target reports a sourceSyncItem change. Subclasses supply sendRequest; doActionPerformed calls
 * it only for unsynced targets.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TcgPlaybackControlAction extends AbstractSetRyoAction<TcgPlayback> implements ContextAwareAction {

    private final static Logger log = LoggerFactory.getLogger(TcgPlaybackControlAction.class);

    /**
     * Reacts only to the sourceSyncItem property; all other playback changes leave enablement as
     * it is.
     */
    private final PropertyChangeListener pcListener = (evt) -> {
        if ("sourceSyncItem".equals(evt.getPropertyName())) {
            setEnabled(hasAppropriateTarget());
        }
    };
    private TcgPlayback leaderPlayback;

    protected TcgPlaybackControlAction(Lookup lookup) {
        super(TcgPlayback.class, lookup);
    }

    protected TcgPlayback getLeaderPlayback() {
        return leaderPlayback;
    }

    @Override
    protected boolean hasAppropriateTarget() {
        // Stops at the first unsynced playback, so an empty target list or one where every
        // playback is synced disables the action.
        boolean hasUnsynced = false;
        final List<TcgPlayback> playbacks = getTargets();
        for (TcgPlayback playback : playbacks) {
            if (!playback.isSynced()) {
                hasUnsynced = true;
                break;
            }
        }
        return hasUnsynced;
    }

    @Override
    protected void onAdd(TcgPlayback item) {
        item.addPropertyChangeListener(pcListener);
    }

    @Override
    protected void onRemove(TcgPlayback item) {
        item.removePropertyChangeListener(pcListener);
    }

    protected void doActionPerformed(ActionEvent e) {
        final List<TcgPlayback> playbacks = getTargets();
        for (TcgPlayback playback : playbacks) {
            // Synced playbacks are skipped here too, so the request never reaches a playback that
            // follows another source.
            if (!playback.isSynced()) {
                sendRequest(playback);
            }
        }
    }

    protected abstract void sendRequest(TcgPlayback playback);
}
