// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.stack_playbacks[*]}. */
public class CueStackPlaybackPathBuilder extends AbstractPathBuilder {

    public CueStackPlaybackPathBuilder() {
        this(ControlPath.EMPTY);
    }

    CueStackPlaybackPathBuilder(ControlPath base) {
        super(base);
    }

    public CueStackPlaybackControlPathBuilder getControl() {
        return new CueStackPlaybackControlPathBuilder(child("control"));
    }

    public CueStackPlaybackOptionsPathBuilder getOptions() {
        return new CueStackPlaybackOptionsPathBuilder(child("options"));
    }

    public CueStackPlaybackSelectPathBuilder getSelect() {
        return new CueStackPlaybackSelectPathBuilder(child("select"));
    }

    public SyncPathBuilder getSync() {
        return new SyncPathBuilder(child("sync"));
    }
}
