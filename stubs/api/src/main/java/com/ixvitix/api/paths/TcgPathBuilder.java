// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code timecode_generators[*]}. */
public class TcgPathBuilder extends AbstractPathBuilder {

    public TcgPathBuilder() {
        this(ControlPath.EMPTY);
    }

    TcgPathBuilder(ControlPath base) {
        super(base);
    }

    public TcgControlPathBuilder getControl() {
        return new TcgControlPathBuilder(child("control"));
    }

    public TcgInfoPathBuilder getInfo() {
        return new TcgInfoPathBuilder(child("info"));
    }

    public SyncPathBuilder getSync() {
        return new SyncPathBuilder(child("sync"));
    }
}
