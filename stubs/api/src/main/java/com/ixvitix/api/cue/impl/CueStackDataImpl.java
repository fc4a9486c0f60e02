// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

/**
 * Mutable cue stack values; a new stack has no macros.
 */
public class CueStackDataImpl implements CueStackData {

    private final Integer number;
    private String name;
    private CueMacro entryMacro = ImmutableCueMacro.MACRO_NOT_SET;
    private CueMacro exitMacro = ImmutableCueMacro.MACRO_NOT_SET;

    public CueStackDataImpl(Integer number, String name) {
        this.number = number;
        this.name = name;
    }

    public CueStackDataImpl(CueStackData source) {
        this(source.getNumber(), source.getName());
        this.entryMacro = source.getEntryMacro() == null ? null : ImmutableCueMacro.copyOf(source.getEntryMacro());
        this.exitMacro = source.getExitMacro() == null ? null : ImmutableCueMacro.copyOf(source.getExitMacro());
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public CueMacro getEntryMacro() {
        return entryMacro;
    }

    @Override
    public void setEntryMacro(CueMacro macro) {
        this.entryMacro = macro;
    }

    @Override
    public CueMacro getExitMacro() {
        return exitMacro;
    }

    @Override
    public void setExitMacro(CueMacro macro) {
        this.exitMacro = macro;
    }

    @Override
    public CueStackData copy() {
        return new CueStackDataImpl(this);
    }
}
