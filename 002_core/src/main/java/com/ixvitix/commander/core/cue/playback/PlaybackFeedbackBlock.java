/*
 * Value object pairing a timing property name with a cue stack entry key. Equality and hash use
 * both fields and allow nulls, so two blocks built for the same property and entry are equal.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.cue.CueStackEntryKey;

public class PlaybackFeedbackBlock {

    private final String propertyName;
    private final CueStackEntryKey cueStackEntryKey;

    public PlaybackFeedbackBlock(String propertyName, CueStackEntryKey cueStackEntryKey) {

        this.propertyName = propertyName;
        this.cueStackEntryKey = cueStackEntryKey;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public CueStackEntryKey getCueStackEntryKey() {
        return cueStackEntryKey;
    }

    @Override
    public int hashCode() {
        // Seed 3 with multiplier 17, and null fields count as 0. Two null fields give 3·17·17 =
        // 867.
        int hash = 3;
        hash = 17 * hash + (this.propertyName != null ? this.propertyName.hashCode() : 0);
        hash = 17 * hash + (this.cueStackEntryKey != null ? this.cueStackEntryKey.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PlaybackFeedbackBlock other = (PlaybackFeedbackBlock) obj;
        if ((this.propertyName == null) ? (other.propertyName != null) : !this.propertyName.equals(other.propertyName)) {
            return false;
        }
        // The identity test covers both keys being null before equals is called.
        if (this.cueStackEntryKey != other.cueStackEntryKey && (this.cueStackEntryKey == null || !this.cueStackEntryKey.equals(
                other.cueStackEntryKey))) {
            return false;
        }
        return true;
    }
}
