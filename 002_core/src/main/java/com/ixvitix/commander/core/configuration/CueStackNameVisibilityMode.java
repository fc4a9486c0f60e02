package com.ixvitix.commander.core.configuration;

/**
 * Values for cue stack name visibility mode
 * 
 */
public enum CueStackNameVisibilityMode {

    /**
     * Never show the stack's name
     */
    NEVER,

    /**
     * Always show the stack's name
     */
    ALWAYS,

    /**
     * Only show the name if the stack's name is not empty
     */
    IF_NOT_EMPTY;

}
