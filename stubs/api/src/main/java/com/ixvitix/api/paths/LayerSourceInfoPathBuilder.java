// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.info}. */
public class LayerSourceInfoPathBuilder extends AbstractPathBuilder {

    public LayerSourceInfoPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerSourceInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getMediaFile() {
        return child("media_file");
    }

    public ControlPath getMediaLength() {
        return child("media_length");
    }

    public ControlPath getPlayState() {
        return child("play_state");
    }

    public ControlPath getTimecode() {
        return child("timecode");
    }
}
