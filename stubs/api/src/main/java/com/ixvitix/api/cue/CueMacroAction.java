// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * What a macro was made for; CUSTOM is free text.
 */
public enum CueMacroAction {
    CUSTOM,
    TRIGGER_CUE,
    TRIGGER_PLAYBACK,
    TRIGGER_NETWORK,
    SPX_CONTROL_RUNDOWN_ITEM,
    SPX_TEMPLATE_FUNCTION,
    SPX_PANIC
}
