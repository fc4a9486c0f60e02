/*
 * Brings the project's selected layer medias into view in the media selection panel, one address
 * per invocation. Its target is the open project found in the active connection's lookup.
 * instrumentTarget subscribes to that project's layer playback digest, and deinstrumentTarget
 * unsubscribes and ends the cycle. Enabling also requires the digest to report selected medias.
 * Each run feeds the current list to a SelectionCycleSupport and selects the address it yields.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlaybackDigest;
import com.ixvitix.commander.core.layer.mediaselection.MediaSelectionUtils;
import com.ixvitix.commander.core.util.SelectionCycleSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locate selected layer medias in media selection window.
 *
 * <p>
 * When multiple medias are selected, consequent actions cycle through them.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.LocateSelectedLayerMedia")
@ActionRegistration(lazy = false, displayName = "Locate")
public class LocateSelectedLayerMediaAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(LocateSelectedLayerMediaAction.class);

    /**
     * Exposed to callers through getCycleSupport. The object outlives target changes, but its
     * cycle is ended in deinstrumentTarget.
     */
    private final SelectionCycleSupport<MediaLibraryAddress> cycleSupport = new SelectionCycleSupport<>();

    /**
     * Digest of the current target's layer control. It is null while no target is instrumented,
     * which makes hasMedia return false.
     */
    private LayerPlaybackDigest playbackDigest;

    private PropertyChangeListener pcListener;

    public LocateSelectedLayerMediaAction () {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private LocateSelectedLayerMediaAction (Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, "Locate");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cycleSelectedLayerMedia.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Locate selected media in the media selection");
    }

    public SelectionCycleSupport<MediaLibraryAddress> getCycleSupport () {
        return cycleSupport;
    }

    @Override
    protected void instrumentTarget (OpenProjectCookie target) {
        // Created once and reused, so removePropertyChangeListener later receives the same
        // instance that was added.
        if (pcListener == null) {
            pcListener = (PropertyChangeEvent evt) -> {
                if ("selectedLayerMedias".equals(evt.getPropertyName())) {
                    updateEnabled();
                }
            };
        }
        LayerControl layerControl = getTarget().getProject().getLayerControl();
        playbackDigest = layerControl.getLayerPlaybackDigest();
        playbackDigest.addPropertyChangeListener(pcListener);
    }

    @Override
    protected void deinstrumentTarget (OpenProjectCookie target) {
        if (playbackDigest != null) {
            playbackDigest.removePropertyChangeListener(pcListener);
            playbackDigest = null;
        }

        // Ends the cycle so a later target does not keep stepping through the previous project's
        // medias.
        cycleSupport.endCycle();
    }

    @Override
    protected void updateEnabled () {
        // Extends the base enabling check with hasMedia. The digest's selectedLayerMedias events
        // keep that condition current by calling back here.
        setEnabled(hasAppropriateTarget() && areModulatorsEnabled() && hasMedia());
    }

    /**
     * @return true if there are selected layer medias to locate
     */
    private boolean hasMedia () {
        return playbackDigest != null ? playbackDigest.hasSelectedLayerMedias() : false;
    }

    @Override
    protected void doActionPerformed (ActionEvent e) {
        List<MediaLibraryAddress> layerMedias = playbackDigest.getSelectedLayerMedias();
        // Enabling should prevent this path, so it only logs a warning and does nothing.
        if (layerMedias.isEmpty()) {
            log.warn("No medias - this action should not be enabled");
            return;
        }
        // The current list is passed on every run so the cycle reflects selection changes between
        // invocations. cycle() then yields the address to show.
        cycleSupport.startOrUpdateCycle(layerMedias);
        MediaLibraryAddress addressToSelect = cycleSupport.cycle();
        MediaSelectionUtils.selectInMediaSelectionPanel(addressToSelect);
    }

}
