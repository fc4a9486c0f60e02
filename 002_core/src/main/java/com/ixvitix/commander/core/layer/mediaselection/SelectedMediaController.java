/*
 * Tracks the leader's LayerPlayback for the controls held by BaseController, and whether those
 * controls' playbacks have different selected media addresses. Changes are reported through the
 * inherited pcs. One listener instance is attached to the playback of each control held, and the
 * add, remove and set hooks keep those registrations matched. A "selectedMediaAddress" change on
 * any playback re-evaluates the differing flag; on the leader's playback it is first forwarded as
 * leaderMedia.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.valueview.controller.ActionController;
import com.ixvitix.commander.core.valueview.controller.BaseController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SelectedMediaController
        extends BaseController
        implements ActionController {

    public static final String PROPERTY_LEADER_PLAYBACK = "leaderPlayback";
    public static final String PROPERTY_LEADER_MEDIA = "leaderMedia";
    public static final String PROPERTY_DIFFERENT_VALUES = "differentValues";

    private final LayerControl layerControl;
    private final MediaLibrary mediaLibrary;

    private final PropertyChangeListener pcListerner;

    private LayerPlayback leaderPlayback;
    private boolean differentValues;

    public SelectedMediaController(LayerControl layerControl, MediaLibrary mediaLibrary) {
        this.layerControl = layerControl;
        this.mediaLibrary = mediaLibrary;

        // leaderMedia fires before updateDifferentValues runs, so listeners of leaderMedia still
        // see the old differing flag. The leader test compares the event source to the leader
        // playback with equals.
        pcListerner = (PropertyChangeEvent evt) -> {
            if ("selectedMediaAddress".equals(evt.getPropertyName())) {
                if (leaderPlayback != null && leaderPlayback.equals(evt.getSource())) {
                    pcs.firePropertyChange(PROPERTY_LEADER_MEDIA, evt.getOldValue(), evt.getNewValue());
                }

                updateDifferentValues();
            }
        };
    }

    public LayerControl getLayerControl() {
        return layerControl;
    }

    public MediaLibrary getMediaLibrary() {
        return mediaLibrary;
    }

    @Override
    protected void doAddControls(Collection<Control> controls) {
        for (Control control : controls) {
            final LayerPlayback playback = layerControl.getLayerPlayback(control);
            playback.addPropertyChangeListener(pcListerner);
        }
    }

    @Override
    protected void doRemoveControls(Collection<Control> controls) {
        for (Control control : controls) {
            final LayerPlayback playback = layerControl.getLayerPlayback(control);
            playback.removePropertyChangeListener(pcListerner);
        }
    }

    @Override
    protected void doSetControls(Set<Control> oldControls, Set<Control> newControls) {
        // Only the difference between the two sets is touched. Controls present in both sets keep
        // their single registration, so no playback gets the listener twice or loses it.
        for (Control control : oldControls) {
            if (!newControls.contains(control)) {
                final LayerPlayback playback = layerControl.getLayerPlayback(control);
                playback.removePropertyChangeListener(pcListerner);
            }
        }

        for (Control control : newControls) {
            if (!oldControls.contains(control)) {
                final LayerPlayback playback = layerControl.getLayerPlayback(control);
                playback.addPropertyChangeListener(pcListerner);
            }
        }
    }

    @Override
    protected void onControlsChanged() {
        updateDifferentValues();
    }

    /**
     * Collects each control's selected address into a set and flags a difference when more than
     * one distinct address remains. Addresses A, A and B give a set of two, so the flag is true;
     * no controls give an empty set, so it is false. A null address counts as one distinct value.
     */
    protected void updateDifferentValues() {
        final Set<MediaLibraryAddress> addresses = new HashSet<>();

        final Set<Control> controls = getControls();
        for (Control control : controls) {
            addresses.add(layerControl.getLayerPlayback(control).getSelectedMediaAddress());
        }

        setDifferentValues(addresses.size() > 1);
    }

    @Override
    protected void onLeaderChanged(Control oldLeader, Control newLeader) {
        // A null leader clears the leader playback, which fires leaderPlayback with the old value
        // and null.
        if (newLeader != null) {
            setLeaderPlayback(layerControl.getLayerPlayback(newLeader));
        }
        else {
            setLeaderPlayback(null);
        }
    }

    //-------------------------- Getters & Setters ------------------------------
    public LayerPlayback getLeaderPlayback() {
        return leaderPlayback;
    }

    private void setLeaderPlayback(LayerPlayback leaderPlayback) {
        // Compares by reference and fires only on an actual change.
        if (this.leaderPlayback != leaderPlayback) {
            final Object oldValue = this.leaderPlayback;
            this.leaderPlayback = leaderPlayback;

            pcs.firePropertyChange(PROPERTY_LEADER_PLAYBACK, oldValue, leaderPlayback);
        }
    }

    public boolean isDifferentValues() {
        return differentValues;
    }

    private void setDifferentValues(boolean differentValues) {
        // Fires only when the flag flips, so recomputing the same result sends no event.
        if (this.differentValues != differentValues) {
            final boolean oldValue = this.differentValues;
            this.differentValues = differentValues;

            pcs.firePropertyChange(PROPERTY_DIFFERENT_VALUES, oldValue, differentValues);
        }
    }
}
