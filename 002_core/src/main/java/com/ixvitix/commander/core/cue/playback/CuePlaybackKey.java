/*
 * Identifies one playback by its project and playback index, with value equality and a matching
 * hash so it can key hash maps and sets.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.core.project.Project;

/**
 * This class serves as a key for a single playback
 * 
 */
public class CuePlaybackKey {
    
    private final Project project;
    private final int playbackIndex;
    
    public CuePlaybackKey(Project project, int playbackIndex) {
        this.project = project;
        this.playbackIndex = playbackIndex;
    }

    public Project getProject() {
        return project;
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain CuePlaybackKey.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CuePlaybackKey other = (CuePlaybackKey) obj;
        // Projects match when they are the same reference or equal by equals, so two null projects
        // also match.
        if (this.project != other.project && (this.project == null || !this.project.equals(other.project))) {
            return false;
        }
        if (this.playbackIndex != other.playbackIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With a null project and index 2: hash = 19*7 + 0 = 133, then 19*133 + 2 = 2529.
        hash = 19 * hash + (this.project != null ? this.project.hashCode() : 0);
        hash = 19 * hash + this.playbackIndex;
        return hash;
    }
    
}
