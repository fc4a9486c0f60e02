// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

/**
 * Mutable cue values; a new cue has zero times, transition type 0 and no macro.
 */
public class CueDataImpl implements CueData {

    private Integer number;
    private String name;
    private long waitTime;
    private long fadeTime;
    private long holdTime;
    private int transitionTypeId;
    private CueMacro macro = ImmutableCueMacro.MACRO_NOT_SET;

    public CueDataImpl(Integer number, String name) {
        this.number = number;
        this.name = name;
    }

    public CueDataImpl(CueData source) {
        this(source.getNumber(), source.getName());
        this.waitTime = source.getWaitTime();
        this.fadeTime = source.getFadeTime();
        this.holdTime = source.getHoldTime();
        this.transitionTypeId = source.getTransitionTypeId();
        this.macro = source.getMacro() == null ? null : ImmutableCueMacro.copyOf(source.getMacro());
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public void setNumber(Integer number) {
        this.number = number;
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
    public long getWaitTime() {
        return waitTime;
    }

    @Override
    public void setWaitTime(long nanos) {
        this.waitTime = nanos;
    }

    @Override
    public long getFadeTime() {
        return fadeTime;
    }

    @Override
    public void setFadeTime(long nanos) {
        this.fadeTime = nanos;
    }

    @Override
    public long getHoldTime() {
        return holdTime;
    }

    @Override
    public void setHoldTime(long nanos) {
        this.holdTime = nanos;
    }

    @Override
    public int getTransitionTypeId() {
        return transitionTypeId;
    }

    @Override
    public void setTransitionTypeId(int transitionTypeId) {
        this.transitionTypeId = transitionTypeId;
    }

    @Override
    public CueMacro getMacro() {
        return macro;
    }

    @Override
    public void setMacro(CueMacro macro) {
        this.macro = macro;
    }

    @Override
    public CueData copy() {
        return new CueDataImpl(this);
    }
}
