// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.util.Objects;

/**
 * Further parameters of a trigger event, as the text the cue database keeps.
 */
public final class CueTriggerEventParameters {

    private final String text;

    public CueTriggerEventParameters(String text) {
        this.text = Objects.requireNonNull(text);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CueTriggerEventParameters && text.equals(((CueTriggerEventParameters) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
