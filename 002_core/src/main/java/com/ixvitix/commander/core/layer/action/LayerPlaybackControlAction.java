/*
 * Shared base for actions that send one playback request to each selected layer that is not
 * synced. It keeps a listener on every target playback. Once a LeaderControlCookie appears in its
 * lookup, it also keeps one on the layer control to track the leader playback. Those events
 * recompute enabling: plain actions need one unsynced target, and actions that set a seek or step
 * requirement also need the leader, or failing that any target, to pass canSeek or canStep.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.control.LeaderControlCookie;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for layer playback control.
 */
public abstract class LayerPlaybackControlAction extends AbstractSetRyoAction<LayerPlayback> implements
        ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(LayerPlaybackControlAction.class);

    /**
     * Re-evaluates enabling whenever a playback's sync item changes. It reacts to play state,
     * media selection, media file or play request changes only when a seek or step requirement is
     * set, because only then does enabling depend on them.
     */
    private final PropertyChangeListener pcListener;

    private boolean requireSeekable;

    private boolean requireSteppable;

    /**
     * Prevents re-attaching. It becomes true only after a non-null layer control has received
     * lcListener.
     */
    private boolean layerControlListenerAttached = false;

    /**
     * Cached leader playback. When non-null, it alone decides the seek or step check.
     */
    private LayerPlayback leaderPlayback;

    private final PropertyChangeListener lcListener;

    private LayerControl layerControl;

    protected LayerPlaybackControlAction (Lookup lookup) {
        super(LayerPlayback.class, lookup);
        pcListener = evt -> {
            if ("sourceSyncItem".equals(evt.getPropertyName())) {
                setEnabled(hasAppropriateTarget());
            }
            if (requireSeekable || requireSteppable) {
                if ("serverPlayState".equals(evt.getPropertyName())
                        || "selectedMediaAddress".equals(evt.getPropertyName())
                        || "mediaFile".equals(evt.getPropertyName())
                        || "playStateReq".equals(evt.getPropertyName())) {
                    setEnabled(hasAppropriateTarget());
                }
            }
        };

        lcListener = evt -> {
            if ("leader".equals(evt.getPropertyName())) {
                Control leaderControl = (Control) evt.getNewValue();
                // Relies on layerControl being set. That holds because setLayerControl assigns the
                // field before adding this listener.
                leaderPlayback = layerControl.getLayerPlayback(leaderControl);
                setEnabled(hasAppropriateTarget());
            }
        };
    }

    protected void setRequireSeekable (boolean requireSeekable) {
        this.requireSeekable = requireSeekable;
        // Subclasses call these setters from their constructors, so attachment is tried here as
        // well as later, lazily, in hasAppropriateTarget.
        tryToAttachLayerControlListener();
        setEnabled(hasAppropriateTarget());
    }

    protected void setRequireSteppable (boolean requireSteppable) {
        this.requireSteppable = requireSteppable;
        tryToAttachLayerControlListener();
        setEnabled(hasAppropriateTarget());
    }

    private void setLayerControl (LayerControl layerControl) {
        if (this.layerControl != null) {
            this.layerControl.removePropertyChangeListener(lcListener);
            layerControlListenerAttached = false;
        }
        this.layerControl = layerControl;
        if (this.layerControl != null) {
            this.layerControl.addPropertyChangeListener(lcListener);
            leaderPlayback = this.layerControl.getLeaderPlayback();
            layerControlListenerAttached = true;
        }
    }

    private void tryToAttachLayerControlListener () {
        if (!layerControlListenerAttached) {
            // A missing cookie leaves the flag false, so a later call retries.
            LeaderControlCookie leaderControlCookie = getLookup().lookup(LeaderControlCookie.class);
            if (leaderControlCookie != null) {
                setLayerControl((LayerControl) leaderControlCookie.getCollectionControl());
            }
        }
    }

    protected LayerPlayback getLeaderPlayback () {
        return leaderPlayback;
    }

    private boolean checkRequireCondition (LayerPlayback playback) {
        // Steppable wins when both flags are set. With neither flag set the result is false, but
        // hasAppropriateTarget returns before calling this in that case.
        if (requireSteppable) {
            return playback.canStep();
        }
        if (requireSeekable) {
            return playback.canSeek();
        }
        return false;
    }

    /**
     * Example with requireSeekable and no leader: target A is synced and can seek, and target B is
     * unsynced and cannot. hasUnsynced becomes true, then the final loop finds A seekable, so the
     * result is true.
     */
    @Override
    protected boolean hasAppropriateTarget () {
        boolean hasUnsynced = false;
        List<LayerPlayback> playbacks = getTargets();
        for (LayerPlayback playback : playbacks) {
            if (!playback.isSynced()) {
                hasUnsynced = true;
                break;
            }
        }
        if (!requireSeekable && !requireSteppable) {
            return hasUnsynced;
        }
        // Always false here, so with a requirement set, a selection of only synced layers stays
        // disabled.
        if (!hasUnsynced) {
            return hasUnsynced;
        }
        if (leaderPlayback != null) {
            return checkRequireCondition(leaderPlayback);
        }
        // Retries attachment in case the LeaderControlCookie showed up after construction.
        tryToAttachLayerControlListener();
        if (leaderPlayback != null) {
            return checkRequireCondition(leaderPlayback);
        }
        for (LayerPlayback playback : playbacks) {
            if (checkRequireCondition(playback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps pcListener on exactly the playbacks the base class reports as added; onRemove takes it
     * off again.
     */
    @Override
    protected void onAdd (LayerPlayback item) {
        item.addPropertyChangeListener(pcListener);
    }

    @Override
    protected void onRemove (LayerPlayback item) {
        item.removePropertyChangeListener(pcListener);
    }

    /**
     * Sends the request to every unsynced target playback.
     */
    @Override
    protected void doActionPerformed (ActionEvent e) {
        List<LayerPlayback> playbacks = getTargets();
        for (LayerPlayback playback : playbacks) {
            // Synced layers are skipped. Per-target checks such as canSeek are left to each
            // sendRequest.
            if (!playback.isSynced()) {
                sendRequest(playback);
            }
        }
    }

    protected abstract void sendRequest (LayerPlayback playback);

}
