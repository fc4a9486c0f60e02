// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.stack_playbacks[*].sync}, {@code timecode_generators[*].sync}. */
public class SyncPathBuilder extends AbstractPathBuilder {

    SyncPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getSource() {
        return child("source");
    }

    public ControlPath getTimecode() {
        return child("timecode");
    }

    public ControlPath getInputOffset() {
        return child("input_offset");
    }

    public ControlPath getOutputOffset() {
        return child("output_offset");
    }
}
