/*
 * Five choices for CueConfiguration's CSE cue name settings, defaulting to
 * IF_NOT_EMPTY_AND_CSE_NAME_EMPTY.
 */
package com.ixvitix.commander.core.configuration;

public enum CseCueNameVisibilityMode {

    NEVER, ALWAYS, IF_NOT_EMPTY, IF_CSE_NAME_EMPTY, IF_NOT_EMPTY_AND_CSE_NAME_EMPTY;

}
