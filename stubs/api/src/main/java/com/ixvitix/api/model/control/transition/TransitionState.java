// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.transition;

/**
 * State of a cue transition of a playback: idle, waiting for a trigger, then the wait, fade and hold stages,
 * then done.
 */
public enum TransitionState {
    IDLE, WAITING_FOR_TRIGGER, WAIT, FADE, HOLD, DONE;

    /** Waiting for a trigger: no measurable progress. */
    public static boolean isTransitionWaiting(TransitionState state) {
        return state == WAITING_FOR_TRIGGER;
    }

    /** In one of the timed stages. */
    public static boolean isTransitionProgressing(TransitionState state) {
        return state == WAIT || state == FADE || state == HOLD;
    }

    /** Nothing running (idle or finished). */
    public static boolean isTransitionDone(TransitionState state) {
        return state == null || state == IDLE || state == DONE;
    }
}
