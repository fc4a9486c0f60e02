/*
 * Three choices for CueConfiguration's CSE name settings, both defaulting to IF_NOT_EMPTY.
 */
package com.ixvitix.commander.core.configuration;

public enum CseNameVisibilityMode {

    NEVER, ALWAYS, IF_NOT_EMPTY

}
