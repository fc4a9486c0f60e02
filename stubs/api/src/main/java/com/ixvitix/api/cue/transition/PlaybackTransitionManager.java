// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.cue.transition;

import java.beans.PropertyChangeListener;

/** The transitions of the stack playbacks, by playback and entry. */
public interface PlaybackTransitionManager {

    /** Fired with the old and new transition when a run replaces the transition of a key. */
    String PROPERTY_TRANSITION_REPLACES = "transitionReplaces";

    /**
     * The transition of the key, never null: one that has not run yet is idle. With followPlayback, a key without a
     * run of its own gets the playback's running transition of the same stack (its selection moved on while it runs).
     */
    PlaybackTransition findTransition(PlaybackTransitionKey key, boolean followPlayback);

    /** A new run for the key: replaces its transition (firing {@link #PROPERTY_TRANSITION_REPLACES}). */
    PlaybackTransition startTransition(PlaybackTransitionKey key);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
