// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code nets[*].sync}. */
public class NetSyncPathBuilder extends AbstractPathBuilder {

    NetSyncPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getRemote() {
        return child("remote");
    }

    public ControlPath getTimecode() {
        return child("timecode");
    }

    public ControlPath getInputOffset() {
        return child("input_offset");
    }
}
