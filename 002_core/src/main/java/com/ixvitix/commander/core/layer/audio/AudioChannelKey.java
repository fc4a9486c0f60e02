/*
 * Identifies one mixer output channel by its output number and its Double-valued attribute, and
 * serves as the child key in AudioChannelMixerChildren. Two keys are equal when their numbers
 * match and their attributes are equal by equals.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.model.control.ControlAttribute;

public class AudioChannelKey {
    private final int outputNumber;
    private final ControlAttribute<Double> outputAttribute;

    public AudioChannelKey(final int outputNumber, final ControlAttribute<Double> channelAttribute) {
        // The assert runs only when assertions are enabled. equals and hashCode still tolerate a
        // null attribute.
        assert channelAttribute != null;
        this.outputNumber = outputNumber;
        this.outputAttribute = channelAttribute;
    }

    public int getOutputNumber() {
        return outputNumber;
    }

    public ControlAttribute<Double> getOutputAttribute() {
        return outputAttribute;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Example: output 3 with an attribute hashing to 0 gives 29 * (29 * 5 + 3) = 29 * 148 =
        // 4292.
        hash = 29 * hash + this.outputNumber;
        hash = 29 * hash + (this.outputAttribute != null ? this.outputAttribute.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AudioChannelKey other = (AudioChannelKey) obj;
        if (this.outputNumber != other.outputNumber) {
            return false;
        }
        // Identical references, including both null, count as a match before equals is consulted.
        if (this.outputAttribute != other.outputAttribute && (this.outputAttribute == null || !this.outputAttribute.equals(other.outputAttribute))) {
            return false;
        }
        return true;
    }
}
