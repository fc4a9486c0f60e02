// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code wallclock.info}. */
public class WallclockInfoPathBuilder extends AbstractPathBuilder {

    WallclockInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getTime() {
        return child("time");
    }

    public ControlPath getTimecode() {
        return child("timecode");
    }

    public ControlPath getTzName() {
        return child("tz_name");
    }

    public ControlPath getTzOffset() {
        return child("tz_offset");
    }
}
