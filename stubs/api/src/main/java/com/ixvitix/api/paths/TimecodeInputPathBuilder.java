// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code ltcs[*].input}, {@code mtc.in}. */
public class TimecodeInputPathBuilder extends AbstractPathBuilder {

    TimecodeInputPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getTimecode() {
        return child("timecode");
    }

    public ControlPath getOffset() {
        return child("offset");
    }
}
