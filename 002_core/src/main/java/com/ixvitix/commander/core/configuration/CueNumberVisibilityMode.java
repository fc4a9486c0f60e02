package com.ixvitix.commander.core.configuration;

/**
 * Values for cue number visibility mode
 * 
 */
public enum CueNumberVisibilityMode {

    /**
     * Never show the cue's number
     */
    NEVER,

    /**
     * Always show the cue's number
     */
    ALWAYS,

    /**
     * Show the cue's number only if the cue's name is empty.
     */
    IF_NAME_EMPTY
}
