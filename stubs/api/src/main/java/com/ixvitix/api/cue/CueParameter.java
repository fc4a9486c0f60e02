// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.io.Serializable;

/**
 * One attribute that a cue sets: its model path, the values, and its own wait and fade times
 * (nanoseconds) and transition type, null where the cue's apply.
 */
public interface CueParameter {

    String getPath();

    Serializable[] getValues();

    Long getWaitTime();

    Long getFadeTime();

    Integer getTransitionTypeId();
}
