// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code audio_drivers[*].info}. */
public class AudioDriverInfoPathBuilder extends AbstractPathBuilder {

    AudioDriverInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getName() {
        return child("name");
    }
}
