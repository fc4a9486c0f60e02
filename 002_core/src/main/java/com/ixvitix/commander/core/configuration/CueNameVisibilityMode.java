package com.ixvitix.commander.core.configuration;

/**
 * Values for cue name visibility mode
 * 
 */
public enum CueNameVisibilityMode {

    /**
     * Never show the cue's name
     */
    NEVER,

    /**
     * Always show the cue's name
     */
    ALWAYS,

    /**
     * Only show the name if the cue's name is not empty
     */
    IF_NOT_EMPTY;

}
