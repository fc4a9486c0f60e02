// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.control;

import com.ixvitix.api.util.ApiUtils;

import java.io.Serializable;

/**
 * The wait and fade times (nanoseconds) of one attribute of a cue; null where the cue's own times apply.
 */
public class CueControlAttributeTiming implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final double NANOS_PER_SECOND = 1e9;

    private Long waitTime;
    private Long fadeTime;

    public CueControlAttributeTiming(Long waitTime, Long fadeTime) {
        this.waitTime = waitTime;
        this.fadeTime = fadeTime;
    }

    public Long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Long nanos) {
        this.waitTime = nanos;
    }

    public Long getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(Long nanos) {
        this.fadeTime = nanos;
    }

    public Double getWaitTimeSeconds() {
        return seconds(waitTime);
    }

    public void setWaitTimeSeconds(Double seconds) {
        this.waitTime = nanos(seconds);
    }

    public Double getFadeTimeSeconds() {
        return seconds(fadeTime);
    }

    public void setFadeTimeSeconds(Double seconds) {
        this.fadeTime = nanos(seconds);
    }

    private static Double seconds(Long nanos) {
        return nanos == null ? null : nanos / NANOS_PER_SECOND;
    }

    private static Long nanos(Double seconds) {
        return seconds == null ? null : Math.round(seconds * NANOS_PER_SECOND);
    }

    public CueControlAttributeTiming copy() {
        return new CueControlAttributeTiming(waitTime, fadeTime);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CueControlAttributeTiming
                && ApiUtils.nnEquals(waitTime, ((CueControlAttributeTiming) obj).waitTime)
                && ApiUtils.nnEquals(fadeTime, ((CueControlAttributeTiming) obj).fadeTime);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(waitTime, fadeTime);
    }

    @Override
    public String toString() {
        return "wait=" + waitTime + " fade=" + fadeTime;
    }
}
