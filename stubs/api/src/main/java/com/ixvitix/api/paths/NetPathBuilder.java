// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code nets[*]}. */
public class NetPathBuilder extends AbstractPathBuilder {

    public NetPathBuilder() {
        this(ControlPath.EMPTY);
    }

    NetPathBuilder(ControlPath base) {
        super(base);
    }

    public NetInfoPathBuilder getInfo() {
        return new NetInfoPathBuilder(child("info"));
    }

    public NetSyncPathBuilder getSync() {
        return new NetSyncPathBuilder(child("sync"));
    }
}
