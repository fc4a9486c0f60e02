/*
 * Abstract base for sync control part pastes. It passes the uid up to the shared part-paste base
 * and gives subclasses two static path builders that all instances share.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.api.paths.MtcPathBuilder;
import com.ixvitix.api.paths.NetgroupPathBuilder;
import com.ixvitix.commander.core.copy.BaseControlPartPaste;

public abstract class BaseSyncControlPartPaste extends BaseControlPartPaste implements SyncControlPartPaste
{
    protected static final MtcPathBuilder mtcPathBuilder = new MtcPathBuilder();
    protected static final NetgroupPathBuilder netgroupPathBuilder = new NetgroupPathBuilder();

    public BaseSyncControlPartPaste(String uid)
    {
        super(uid);
    }
}
