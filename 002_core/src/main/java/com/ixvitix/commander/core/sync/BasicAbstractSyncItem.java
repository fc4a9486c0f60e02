/*
 * Base for sync items that carry only identity and names. It stores the short and full display
 * names and turns down every timing feature: timecode and both offsets are reported as zero, and
 * timebase provider and offset support are reported as absent. Setting either offset throws
 * IllegalStateException, so callers must check supportsInOffset or supportsOutOffset before
 * calling the setters.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;

import java.util.Set;

public abstract class BasicAbstractSyncItem extends AbstractSyncItem {
    
    private final String shortDisplayName;
    
    private final String displayName;

    protected BasicAbstractSyncItem(int id, 
            boolean valid, 
            Set<SyncItemRole> roles, 
            String shortDisplayName, 
            String displayName) {
        // The id, validity flag and roles are kept by AbstractSyncItem.
        super(id, valid, roles);
        this.shortDisplayName = shortDisplayName;
        this.displayName = displayName;
    }
    
    @Override
    public String getShortDisplayName() {
        return this.shortDisplayName;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public boolean supportsTimebaseProvider() {
        return false;
    }

    @Override
    public Timecode getTimecode() {
        // A constant zero stands in because these items have no timecode of their own.
        return Timecode.ZERO;
    }
    
    @Override
    public Timecode getInOffset() {
        return Timecode.ZERO;
    }

    @Override
    public Timecode getOutOffset() {
        return Timecode.ZERO;
    }
    
    @Override
    public boolean supportsInOffset() {
        return false;
    }

    @Override
    public boolean supportsOutOffset() {
        return false;
    }

    @Override
    public void setInOffset(Timecode timecode) {
        // Any call here breaks the supportsInOffset contract, which returns false.
        throw new IllegalStateException("Implementation error! Not supported");
    }

    @Override
    public void setOutOffset(Timecode timecode) {
        // Any call here breaks the supportsOutOffset contract, which returns false.
        throw new IllegalStateException("Implementation error! Not supported");
    }
    
}
