/*
 * Read and replace access to a cue stack's exit macro.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueMacro;

public interface EditCueStackExitMacroCookie {
    CueMacro getExitMacro();
    void setExitMacro(CueMacro macro);
}
