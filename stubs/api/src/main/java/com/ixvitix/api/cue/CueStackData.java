// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * A cue stack's own values: number, name and the macros run on entering and leaving it. Immutable
 * implementations refuse the setters.
 */
public interface CueStackData {

    Integer getNumber();

    String getName();

    void setName(String name);

    CueMacro getEntryMacro();

    void setEntryMacro(CueMacro macro);

    CueMacro getExitMacro();

    void setExitMacro(CueMacro macro);

    /**
     * A mutable copy.
     */
    CueStackData copy();
}
