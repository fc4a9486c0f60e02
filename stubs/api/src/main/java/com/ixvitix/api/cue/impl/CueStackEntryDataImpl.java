// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;

/**
 * Mutable stack entry values; a new entry is triggered manually.
 */
public class CueStackEntryDataImpl implements CueStackEntryData {

    private final Integer cueId;
    private String name;
    private CueTriggerType triggerType = CueTriggerType.MANUAL;
    private long triggerTime;
    private long triggerInterval;
    private CueTriggerEventType triggerEventType = CueTriggerEventType.NONE;
    private String triggerEventSource;
    private CueTriggerEventParameters triggerEventParameters;

    /** A null name (a new entry, an unnamed row) is kept as "": the Commander compares entry names. */
    public CueStackEntryDataImpl(Integer cueId, String name) {
        this.cueId = cueId;
        this.name = name == null ? "" : name;
    }

    public CueStackEntryDataImpl(CueStackEntryData source) {
        this(source.getCueId(), source.getName());
        this.triggerType = source.getTriggerType();
        this.triggerTime = source.getTriggerTime();
        this.triggerInterval = source.getTriggerInterval();
        this.triggerEventType = source.getTriggerEventType();
        this.triggerEventSource = source.getTriggerEventSource();
        this.triggerEventParameters = source.getCueTriggerEventParameters();
    }

    @Override
    public Integer getCueId() {
        return cueId;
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
    public CueTriggerType getTriggerType() {
        return triggerType;
    }

    @Override
    public void setTriggerType(CueTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public long getTriggerTime() {
        return triggerTime;
    }

    @Override
    public void setTriggerTime(long nanos) {
        this.triggerTime = nanos;
    }

    @Override
    public long getTriggerInterval() {
        return triggerInterval;
    }

    @Override
    public void setTriggerInterval(long nanos) {
        this.triggerInterval = nanos;
    }

    @Override
    public CueTriggerEventType getTriggerEventType() {
        return triggerEventType;
    }

    @Override
    public void setTriggerEventType(CueTriggerEventType triggerEventType) {
        this.triggerEventType = triggerEventType;
    }

    @Override
    public String getTriggerEventSource() {
        return triggerEventSource;
    }

    @Override
    public void setTriggerEventSource(String triggerEventSource) {
        this.triggerEventSource = triggerEventSource;
    }

    @Override
    public CueTriggerEventParameters getCueTriggerEventParameters() {
        return triggerEventParameters;
    }

    @Override
    public void setTriggerEventParameters(CueTriggerEventParameters parameters) {
        this.triggerEventParameters = parameters;
    }

    @Override
    public CueStackEntryData copy() {
        return new CueStackEntryDataImpl(this);
    }
}
