/*
 * Sync-specific control array that adds nothing to ControlArray beyond its own type and
 * serialization version.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;

class SyncControlArray extends ControlArray
{
    private static final long serialVersionUID = 1L;
    
    public SyncControlArray(Control[] controls)
    {
        super(controls);
    }
}
