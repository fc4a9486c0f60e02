/*
 * Exposes a cue stack entry's trigger. The event type, source and parameters can be read one by
 * one but are replaced together through setTriggerEvent, and the trigger type and entry key are
 * also available.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;

public interface CueStackEntryTriggerCookie {

    CueTriggerEventType getTriggerEventType();

    String getTriggerEventSource();

    CueTriggerEventParameters getCueTriggerEventParameters();

    void setTriggerEvent(CueTriggerEventType triggerEventType, String triggerEventSource, CueTriggerEventParameters cueTriggerEventParameters);

    CueTriggerType getCueTriggerType();

    CueStackEntryKey getCueStackEntryKey();
}
