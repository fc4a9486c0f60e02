// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code mtc.out}. */
public class MtcOutPathBuilder extends BaseTimecodeOffsetPathBuilder {

    MtcOutPathBuilder(ControlPath base) {
        super(base);
    }
}
