/*
 * Immutable snapshot of one control's warning change, carrying the firing manager as source, the
 * control index and the warning sets before and after.
 */
package com.ixvitix.commander.core.warning;

import java.util.Collections;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.Set;

public class WarningEvent
extends EventObject {

    private static final long serialVersionUID = 1L;
    
    private final int controlIndex;
    private final Set<WarningType> oldWarnings;
    private final Set<WarningType> newWarnings;

    public WarningEvent(Object source,
                        int controlIndex,
                        Set<WarningType> oldWarnings,
                        Set<WarningType> newWarnings) {
        super(source);
        this.controlIndex = controlIndex;
        // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
        // EnumSet, so an empty set must be passed as an EnumSet; copying also keeps later changes
        // to the caller's sets out of the event.
        this.oldWarnings
                = Collections.unmodifiableSet(EnumSet.copyOf(oldWarnings));
        this.newWarnings
                = Collections.unmodifiableSet(EnumSet.copyOf(newWarnings));
    }

    public int getControlIndex() {
        return controlIndex;
    }

    public Set<WarningType> getOldWarnings() {
        return oldWarnings;
    }

    public Set<WarningType> getNewWarnings() {
        return newWarnings;
    }
    
    public boolean isWarningStateChanged(WarningType warningType) {
        if (oldWarnings.equals(newWarnings)) {
            return false;
        } else {
            return true;
        }
    }

}
