// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

/**
 * A cue's own values: number, name, wait/fade/hold times (nanoseconds, also readable and settable in
 * seconds), transition type and macro. Immutable implementations refuse the setters.
 */
public interface CueData {

    long NANOS_PER_SECOND = 1_000_000_000L;

    /**
     * Null until the cue list assigns one.
     */
    Integer getNumber();

    void setNumber(Integer number);

    String getName();

    void setName(String name);

    long getWaitTime();

    void setWaitTime(long nanos);

    long getFadeTime();

    void setFadeTime(long nanos);

    long getHoldTime();

    void setHoldTime(long nanos);

    int getTransitionTypeId();

    void setTransitionTypeId(int transitionTypeId);

    CueMacro getMacro();

    void setMacro(CueMacro macro);

    /**
     * A mutable copy.
     */
    CueData copy();

    default double getWaitTimeSeconds() {
        return (double) getWaitTime() / NANOS_PER_SECOND;
    }

    default void setWaitTimeSeconds(double seconds) {
        setWaitTime(Math.round(seconds * NANOS_PER_SECOND));
    }

    default double getFadeTimeSeconds() {
        return (double) getFadeTime() / NANOS_PER_SECOND;
    }

    default void setFadeTimeSeconds(double seconds) {
        setFadeTime(Math.round(seconds * NANOS_PER_SECOND));
    }

    default double getHoldTimeSeconds() {
        return (double) getHoldTime() / NANOS_PER_SECOND;
    }

    default void setHoldTimeSeconds(double seconds) {
        setHoldTime(Math.round(seconds * NANOS_PER_SECOND));
    }

    /**
     * True when a macro is set and it is not {@link ImmutableCueMacro#MACRO_NOT_SET}.
     */
    default boolean hasMacro() {
        return getMacro() != null && !ImmutableCueMacro.MACRO_NOT_SET.equals(ImmutableCueMacro.copyOf(getMacro()));
    }
}
