// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.cue.transition;

import com.ixvitix.api.cue.CueStackEntryKey;

import java.util.Objects;

/** A stack playback (0-based index) playing one stack entry. */
public final class PlaybackTransitionKey {

    private final int playbackIndex;
    private final CueStackEntryKey entryKey;

    public PlaybackTransitionKey(int playbackIndex, CueStackEntryKey entryKey) {
        this.playbackIndex = playbackIndex;
        this.entryKey = Objects.requireNonNull(entryKey, "entryKey");
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    public CueStackEntryKey getEntryKey() {
        return entryKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaybackTransitionKey k && k.playbackIndex == playbackIndex && k.entryKey.equals(entryKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(playbackIndex, entryKey);
    }

    @Override
    public String toString() {
        return "PlaybackTransitionKey[" + playbackIndex + ", " + entryKey + "]";
    }
}
