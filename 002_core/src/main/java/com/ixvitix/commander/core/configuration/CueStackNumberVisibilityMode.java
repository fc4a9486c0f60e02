package com.ixvitix.commander.core.configuration;

/**
 * Values for cue stack number visibility mode
 * 
 */
public enum CueStackNumberVisibilityMode {

    /**
     * Never show the stack's number
     */
    NEVER,

    /**
     * Always show the stack's number
     */
    ALWAYS,

    /**
     * Show the stack's number only if the stack's name is empty.
     */
    IF_NAME_EMPTY
}
