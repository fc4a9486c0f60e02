/*
 * A sync item whose display names are fixed at construction and which has no timing of its own: it
 * reports no timebase-provider support and returns Timecode.ZERO for its timecode and both
 * offsets.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;

import java.util.Set;

public class BaseSyncItem extends AbstractSyncItem {

    private final String shortDisplayName;
    private final String displayName;

    /**
     * Protected, so instances come only from subclasses or this package; id, validity and roles
     * are passed on unchanged to AbstractSyncItem.
     */
    protected BaseSyncItem(int id, boolean valid, Set<SyncItemRole> roles, String shortDisplayName, String displayName) {
        super(id, valid, roles);
        this.shortDisplayName = shortDisplayName;
        this.displayName = displayName;
    }


    @Override
    public String getShortDisplayName() {
        return shortDisplayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean supportsTimebaseProvider() {
        return false;
    }

    @Override
    public Timecode getTimecode() {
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

}
