/*
 * Tracks which media each layer playback has selected and how play state requests are spread
 * across the selected layers, and keeps both views current through property change events. The
 * constructor listens to every playback returned by layerControl and to the control's own
 * "selection" event. When a playback's media changes, it is moved between address sets, the
 * selected-layer media list is rebuilt, and two events are fired. A play state change recomputes
 * the counts, and a selection change recomputes both the media list and the counts. All state
 * lives in three collections, which the query methods read.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.paths.value.PlayStateReq;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A digest of the media selections and play state requests of the layer playbacks.
 */
public class LayerPlaybackDigest {

    private static final Logger log = LoggerFactory.getLogger(LayerPlaybackDigest.class);

    /**
     * <p>
     * Property change name of {@link #selectedMedias}.
     * 
     * <p>
     * The old and new values are placeholders; the current content can be queried via
     * {@link #isMediaSelected(MediaLibraryAddress)} and {@link #getMediaLayers(MediaLibraryAddress)}.
     */
    public static final String PROPERTY_SELECTED_MEDIAS = "selectedMedias";

    /**
     * <p>
     * Property change name of {@link #selectedLayerMedias}.
     * 
     * <p>
     * The new value is an array of {@link MediaLibraryAddress} that are currently
     * selected in the layers. The old value is also an array of {@link MediaLibraryAddress}
     * describing the old content. The new content can be accessed via
     * {@link #getSelectedLayerMedias()}.
     */
    public static final String PROPERTY_SELECTED_LAYER_MEDIAS = "selectedLayerMedias";

    /**
     * <p>
     * Property change name of {@link #selectedLayerPlayStateReqs}.
     * 
     * <p>
     * The old and new values are placeholders. The aggregated play state requests count in the
     * selected layers can be accessed via {@link #getPlayStateReqCountInSelectedLayers(PlayStateReq)}.
     */
    public static final String PROPERTY_SELECTED_LAYER_PLAY_STATE_REQS = "selectedLayerPlayStateReqs";

    /**
     * Delivers the three property names declared above to listeners added through
     * addPropertyChangeListener.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private final LayerControl layerControl;

    // maps address to layers
    private final Map<MediaLibraryAddress, SortedSet<LayerPlayback>> selectedMedias =
            new LinkedHashMap<>();

    /**
     * Insertion order puts the leader's address first. A null is stored if a selected playback
     * reports no media, because no null check is made here.
     */
    private final Set<MediaLibraryAddress> selectedLayerMedias = new LinkedHashSet<>();

    /**
     * After the constructor runs, this holds an entry for every PlayStateReq constant, so the
     * lookup in getPlayStateReqCountInSelectedLayers never unboxes a missing value.
     */
    private final Map<PlayStateReq, Integer> selectedLayerPlayStateReqs = new EnumMap<>(PlayStateReq.class);

    public LayerPlaybackDigest(LayerControl layerControl) {
        this.layerControl = layerControl;

        Collection<? extends LayerPlayback> playbacks = layerControl.getLayerPlaybacks();
        for (LayerPlayback playback : playbacks) {
            // One listener per playback, so each playback moves only its own entries in
            // selectedMedias.
            playback.addPropertyChangeListener(evt -> {
                String propertyName = evt.getPropertyName();

                if ("selectedMediaAddress".equals(propertyName)) {
                    LayerPlayback changedPlayback = (LayerPlayback) evt.getSource();
                    MediaLibraryAddress oldAddress = (MediaLibraryAddress) evt.getOldValue();
                    MediaLibraryAddress newAddress = (MediaLibraryAddress) evt.getNewValue();

                    // Deregistering before registering keeps a playback in at most one address
                    // set. A null old or new address means no media, and that step is skipped.
                    deregisterSelectedMedia(changedPlayback, oldAddress);
                    registerSelectedMedia(changedPlayback, newAddress);
                    updateSelectedLayerMedias();

                    // Fired after the selected-layer list is rebuilt, so listeners see both views
                    // updated. The distinct placeholder strings stop PropertyChangeSupport from
                    // suppressing the event as unchanged.
                    pcs.firePropertyChange(PROPERTY_SELECTED_MEDIAS, "old", "new");
                } else if ("playStateReq".equals(propertyName)) {
                    updateSelectedLayerPlayStateReqs();
                }
            });

            // Seeds the current selection, because the listener above reports only later changes.
            registerSelectedMedia(playback, playback.getSelectedMediaAddress());
        }

        layerControl.addPropertyChangeListener(evt -> {
            if ("selection".equals(evt.getPropertyName())) {
                updateSelectedLayers();
            }
        });

        // Initial fill. Without it the play state map is empty and the count getter would fail on
        // unboxing.
        updateSelectedLayers();
    }

    private void updateSelectedLayers() {
        updateSelectedLayerMedias();
        updateSelectedLayerPlayStateReqs();
    }

    public LayerControl getLayerControl() {
        return layerControl;
    }

    private void registerSelectedMedia(LayerPlayback playback, MediaLibraryAddress address) {
        if (address != null) {
            SortedSet<LayerPlayback> set = selectedMedias.get(address);
            if (set == null) {
                // TreeSet uses natural ordering, so LayerPlayback must be Comparable, and
                // getMediaLayers returns playbacks in that order.
                set = new TreeSet<>();
                selectedMedias.put(address, set);
            }
            set.add(playback);
        }
    }

    private void deregisterSelectedMedia(LayerPlayback playback, MediaLibraryAddress address) {
        if (address != null) {
            SortedSet<LayerPlayback> set = selectedMedias.get(address);
            if (set != null) {
                boolean removed = set.remove(playback);
                // The key is dropped only when its last playback leaves, so isMediaSelected turns
                // false as soon as no playback selects the address.
                if (removed && set.isEmpty()) {
                    selectedMedias.remove(address);
                }
            }
        }
    }

    /**
     * Rebuilds the media addresses selected in the selected layers, leader playback first.
     */
    private void updateSelectedLayerMedias() {
        MediaLibraryAddress[] emptyArray = new MediaLibraryAddress[0];

        // Snapshot taken before clearing, to serve as the event's old value.
        MediaLibraryAddress[] oldMedias = selectedLayerMedias.toArray(emptyArray);

        selectedLayerMedias.clear();

        LayerPlayback leaderPlayback = layerControl.getLeaderPlayback();
        if (leaderPlayback != null) {
            // The leader is added even when it is not among the selected controls.
            selectedLayerMedias.add(leaderPlayback.getSelectedMediaAddress());
        }

        Set<Control> selectedControls = layerControl.getSelectedControls();
        for (Control control : selectedControls) {
            LayerPlayback playback = layerControl.getLayerPlayback(control);
            // A repeated address is ignored by the set anyway. For example, if the leader selects
            // X, B selects Y and C selects X, the result is [X, Y].
            if (playback != leaderPlayback) {
                selectedLayerMedias.add(playback.getSelectedMediaAddress());
            }
        }

        pcs.firePropertyChange(PROPERTY_SELECTED_LAYER_MEDIAS, oldMedias,
                selectedLayerMedias.toArray(emptyArray));
    }

    private void updateSelectedLayerPlayStateReqs() {
        PlayStateReq[] allPlayStateReqs = PlayStateReq.values();
        // Counts are indexed by ordinal. For example, three selected playbacks, two requesting one
        // value and one another, give 2 and 1, with 0 for every other constant.
        int[] counts = new int[allPlayStateReqs.length];

        List<? extends LayerPlayback> selectedPlaybacks = layerControl.getSelectedLayerPlaybacks();
        for (LayerPlayback playback : selectedPlaybacks) {
            counts[playback.getPlayStateReq().ordinal()]++;
        }

        for (PlayStateReq playStateReq : allPlayStateReqs) {
            // Every constant is written, zeros included, so counts from an earlier selection never
            // linger.
            selectedLayerPlayStateReqs.put(playStateReq, counts[playStateReq.ordinal()]);
        }

        pcs.firePropertyChange(PROPERTY_SELECTED_LAYER_PLAY_STATE_REQS, "old", "new");
    }

    public boolean isMediaSelectedInSelectedLayer(MediaLibraryAddress address) {
        return selectedLayerMedias.contains(address);
    }

    public boolean isMediaSelected(MediaLibraryAddress address) {
        return selectedMedias.containsKey(address);
    }

    public boolean hasSelectedLayerMedias() {
        return !selectedLayerMedias.isEmpty();
    }

    public List<MediaLibraryAddress> getSelectedLayerMedias() {
        // Returns a copy in leader-first order; callers may modify it without affecting the
        // digest.
        return new ArrayList<>(selectedLayerMedias);
    }

    public Collection<? extends LayerPlayback> getMediaLayers(MediaLibraryAddress address) {
        SortedSet<LayerPlayback> playbacks = selectedMedias.get(address);
        if (playbacks != null) {
            // A read-only view of the live set, not a snapshot, ordered by the playbacks' natural
            // ordering.
            return Collections.unmodifiableCollection(playbacks);
        } else {
            // Covers an address that no playback selects, including null.
            return Collections.emptyList();
        }
    }

    public int getPlayStateReqCountInSelectedLayers(PlayStateReq playStateReq) {
        return selectedLayerPlayStateReqs.get(playStateReq);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

}
