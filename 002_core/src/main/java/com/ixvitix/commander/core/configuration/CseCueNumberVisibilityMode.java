/*
 * Four choices for CueConfiguration's CSE cue number settings, both defaulting to ALWAYS.
 */
package com.ixvitix.commander.core.configuration;

public enum CseCueNumberVisibilityMode {

    NEVER,

    ALWAYS,

    IF_NAME_EMPTY,

    IF_BOTH_NAMES_EMPTY

}
