// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code audio_drivers[*].channels[*]}. */
public class AudioDriverChannelPathBuilder extends AbstractPathBuilder {

    public AudioDriverChannelPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getActive() {
        return child("active");
    }

    public ControlPath getMapping() {
        return child("mapping");
    }

    public ControlPath getName() {
        return child("name");
    }
}
