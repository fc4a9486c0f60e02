// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code audio_drivers[*]}. */
public class AudioDriverPathBuilder extends AbstractPathBuilder {

    public AudioDriverPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getChannels() {
        return child("channels");
    }

    public AudioDriverInfoPathBuilder getInfo() {
        return new AudioDriverInfoPathBuilder(child("info"));
    }
}
