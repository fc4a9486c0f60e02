// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code monitor}. */
public class MonitorPathBuilder extends AbstractPathBuilder {

    MonitorPathBuilder(ControlPath base) {
        super(base);
    }

    public MonitorDiskPathBuilder getDisk() {
        return new MonitorDiskPathBuilder(child("disk"));
    }
}
