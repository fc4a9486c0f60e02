package com.ixvitix.commander.core.cue;

/**
 * Timing values are boxed, so getters may return null and setters may accept it.
 */
public interface CueTimingCookie {
    
    /**
     *
     * @return The wait time in a cue.
     */
    Double getWait();

    /**
     * Sets the wait time in a cue.
     * @param wait   The wait time in a cue.
     */
    void setWait(Double wait);
    
    /**
     * Gets the fade time in a cue.
     *
     * @return The fade time in a cue.
     */
    Double getFade();

    /**
     * Sets the fade time in a cue.
     *
     * @param fade The fade time in a cue.
     */
    void setFade(Double fade);

    /**
     * Gets the hold time in a cue.
     * @return Hold time in a cue.
     */
    Double getHold();

    /**
     * Sets the hold time in a cue.
     *
     * @param hold Hold time in a cue.
     */
    void setHold(Double hold);

    /**
     *
     * @return the cue transition type id.
     */
    Integer getTransitionTypeId();

    /**
     * Sets the cue transition type
     *
     * @param cueTransition the cue transition type id.
     */
    void setTransitionTypeId(Integer cueTransition);

    /**
     *
     * Sets wait, fade, hold and transition type id at once.
     *
     * @param wait
     * @param fade
     * @param hold
     * @param transitionTypeId
     */
    void setWaitFadeHoldTransitionTypeId(Double wait,
                                   Double fade,
                                   Double hold,
                                   Integer transitionTypeId);
}
