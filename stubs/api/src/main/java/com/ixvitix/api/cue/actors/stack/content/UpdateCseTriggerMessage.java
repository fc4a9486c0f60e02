// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.CueTriggerEventType;

/**
 * Sets how a stack entry is triggered: by type, or by an event (type, source, parameters).
 */
public final class UpdateCseTriggerMessage {

    private final CueStackEntryKey key;
    private final CueTriggerType triggerType;
    private final CueTriggerEventType eventType;
    private final String eventSource;
    private final CueTriggerEventParameters eventParameters;

    public UpdateCseTriggerMessage(CueStackEntryKey key, CueTriggerType triggerType) {
        this(key, triggerType, null, null, null);
    }

    public UpdateCseTriggerMessage(CueStackEntryKey key, CueTriggerEventType eventType, String eventSource,
            CueTriggerEventParameters eventParameters) {
        this(key, CueTriggerType.EVENT, eventType, eventSource, eventParameters);
    }

    private UpdateCseTriggerMessage(CueStackEntryKey key, CueTriggerType triggerType, CueTriggerEventType eventType,
            String eventSource, CueTriggerEventParameters eventParameters) {
        this.key = key;
        this.triggerType = triggerType;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.eventParameters = eventParameters;
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public CueTriggerType getTriggerType() {
        return triggerType;
    }

    /** Null unless the type is EVENT. */
    public CueTriggerEventType getEventType() {
        return eventType;
    }

    public String getEventSource() {
        return eventSource;
    }

    public CueTriggerEventParameters getEventParameters() {
        return eventParameters;
    }
}
