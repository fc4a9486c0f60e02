// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * An entry of a cue stack: the cue it plays, its name and how it is triggered (type; time and
 * repeat interval in nanoseconds for TIMECODE; event type, source and parameters for EVENT).
 * Immutable implementations refuse the setters.
 */
public interface CueStackEntryData {

    Integer getCueId();

    String getName();

    void setName(String name);

    CueTriggerType getTriggerType();

    void setTriggerType(CueTriggerType triggerType);

    long getTriggerTime();

    void setTriggerTime(long nanos);

    long getTriggerInterval();

    void setTriggerInterval(long nanos);

    CueTriggerEventType getTriggerEventType();

    void setTriggerEventType(CueTriggerEventType triggerEventType);

    String getTriggerEventSource();

    void setTriggerEventSource(String triggerEventSource);

    CueTriggerEventParameters getCueTriggerEventParameters();

    void setTriggerEventParameters(CueTriggerEventParameters parameters);

    /**
     * A mutable copy.
     */
    CueStackEntryData copy();
}
