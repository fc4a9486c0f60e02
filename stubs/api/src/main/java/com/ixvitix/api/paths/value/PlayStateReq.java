// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Play state requested for a layer or generator; each request leads to an expected {@link PlayState}. */
public enum PlayStateReq {

    STOP(0, "Stop", PlayState.STOP),
    PLAY(1, "Play", PlayState.PLAY),
    PAUSE(2, "Pause", PlayState.PAUSE),
    /** Play again from the in point. */
    RESTART(3, "Restart", PlayState.PLAY);

    private static final Set<PlayStateReq> PLAY_OR_SIMILAR;

    static {
        EnumSet<PlayStateReq> set = EnumSet.noneOf(PlayStateReq.class);
        for (PlayStateReq req : values()) {
            if (req.isPlayOrSimilar()) {
                set.add(req);
            }
        }
        PLAY_OR_SIMILAR = Collections.unmodifiableSet(set);
    }

    private final long longId;
    private final String defaultDescription;
    private final PlayState expectation;

    PlayStateReq(long longId, String defaultDescription, PlayState expectation) {
        this.longId = longId;
        this.defaultDescription = defaultDescription;
        this.expectation = expectation;
    }

    public long getLongId() {
        return longId;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    /** Whether the request leads to playing. */
    public boolean isPlayOrSimilar() {
        return expectation == PlayState.PLAY;
    }

    /** Whether the request leads to an error state. */
    public boolean isErrorOrSimilar() {
        return expectation == PlayState.ERROR;
    }

    /** The play state the player reaches once it has carried out the request. */
    public static PlayState getPlayStateExpectation(PlayStateReq req) {
        return req.expectation;
    }

    /** The requests that lead to playing. */
    public static Set<PlayStateReq> getPlayOrSimilar() {
        return PLAY_OR_SIMILAR;
    }

    /** @throws IllegalArgumentException for an unknown id */
    public static PlayStateReq valueOf(long longId) {
        PlayStateReq value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown PlayStateReq id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static PlayStateReq softValueOf(Long longId) {
        if (longId != null) {
            for (PlayStateReq value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
