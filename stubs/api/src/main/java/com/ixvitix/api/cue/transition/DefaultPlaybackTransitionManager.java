// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.cue.transition;

import com.ixvitix.api.model.control.transition.TransitionState;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Keeps one transition per key and the latest run of each playback. */
public class DefaultPlaybackTransitionManager implements PlaybackTransitionManager {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Map<PlaybackTransitionKey, PlaybackTransition> transitions = new HashMap<>();
    private final Map<Integer, PlaybackTransition> latestRun = new HashMap<>();

    @Override
    public synchronized PlaybackTransition findTransition(PlaybackTransitionKey key, boolean followPlayback) {
        PlaybackTransition t = transitions.get(key);
        if (t != null) {
            return t;
        }
        PlaybackTransition run = latestRun.get(key.getPlaybackIndex());
        if (followPlayback && run != null && !TransitionState.isTransitionDone(run.getState())
                && Objects.equals(run.getKey().getEntryKey().getCueStackId(), key.getEntryKey().getCueStackId())) {
            return run;
        }
        t = new PlaybackTransition(key);
        transitions.put(key, t);
        return t;
    }

    @Override
    public PlaybackTransition startTransition(PlaybackTransitionKey key) {
        PlaybackTransition old;
        PlaybackTransition t = new PlaybackTransition(key);
        synchronized (this) {
            old = transitions.put(key, t);
            latestRun.put(key.getPlaybackIndex(), t);
        }
        pcs.firePropertyChange(PROPERTY_TRANSITION_REPLACES, old, t);
        return t;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
