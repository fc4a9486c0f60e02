/*
 * Holds one Double-valued audio channel attribute, the target type
 * ToggleAudioChannelInProgrammerAction collects and reads paths from.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.model.control.ControlAttribute;

public class AudioChannelControlAttributeWrapper {
    private final ControlAttribute<Double> controlAttribute;

    public AudioChannelControlAttributeWrapper(final ControlAttribute<Double> controlAttribute) {
        this.controlAttribute = controlAttribute;
    }

    public ControlAttribute<Double> getControlAttribute() {
        return controlAttribute;
    }
}
