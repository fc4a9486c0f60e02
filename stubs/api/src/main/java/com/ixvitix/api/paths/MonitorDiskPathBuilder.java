// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code monitor.disk}. */
public class MonitorDiskPathBuilder extends AbstractPathBuilder {

    MonitorDiskPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getSizeFree() {
        return child("size_free");
    }

    public ControlPath getSizeTotal() {
        return child("size_total");
    }
}
