// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueParameter;

import java.io.Serializable;
import java.util.Objects;

/**
 * A frozen cue parameter.
 */
public final class ImmutableCueParameterData implements CueParameter {

    private final String path;
    private final Serializable[] values;
    private final Long waitTime;
    private final Long fadeTime;
    private final Integer transitionTypeId;

    public ImmutableCueParameterData(String path, Serializable[] values, Long waitTime, Long fadeTime,
            Integer transitionTypeId) {
        this.path = Objects.requireNonNull(path);
        this.values = values.clone();
        this.waitTime = waitTime;
        this.fadeTime = fadeTime;
        this.transitionTypeId = transitionTypeId;
    }

    public static ImmutableCueParameterData copyOf(CueParameter p) {
        return p instanceof ImmutableCueParameterData ? (ImmutableCueParameterData) p
                : new ImmutableCueParameterData(p.getPath(), p.getValues(), p.getWaitTime(), p.getFadeTime(),
                        p.getTransitionTypeId());
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Serializable[] getValues() {
        return values.clone();
    }

    @Override
    public Long getWaitTime() {
        return waitTime;
    }

    @Override
    public Long getFadeTime() {
        return fadeTime;
    }

    @Override
    public Integer getTransitionTypeId() {
        return transitionTypeId;
    }
}
