/*
 * Holds the one current PlaybackFeedbackBlock as a default lookup service and reports changes as
 * the "block" property. Entry nodes listen to it, and suspend progress feedback for a cue stack
 * while the block names it.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.util.ApiUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = PlaybackFeedbackBlockManager.class)
public class PlaybackFeedbackBlockManager {

    private static final Logger log = LoggerFactory.getLogger(PlaybackFeedbackBlockManager.class);
    public static final String PROPERTY_BLOCK = "block";
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private PlaybackFeedbackBlock block;

    public PlaybackFeedbackBlock getBlock() {
        return block;
    }

    public void setBlock(PlaybackFeedbackBlock block) {
        // Listeners hear only when ApiUtils.nnEquals reports the blocks differ. Setting null
        // clears the block, and entry nodes then treat their stack as unblocked.
        if (!ApiUtils.nnEquals(this.block, block)) {
            PlaybackFeedbackBlock oldBlock = this.block;
            this.block = block;
            pcs.firePropertyChange(PROPERTY_BLOCK, oldBlock, block);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
