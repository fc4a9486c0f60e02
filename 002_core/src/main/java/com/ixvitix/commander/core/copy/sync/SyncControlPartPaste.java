/*
 * Service type for sync part pastes, naming the outgoing part key.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.commander.core.copy.ControlPartPaste;

public interface SyncControlPartPaste extends ControlPartPaste
{
    String PART_SYNC_OUT = "out";
}
