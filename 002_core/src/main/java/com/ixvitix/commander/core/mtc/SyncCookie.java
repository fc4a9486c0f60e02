package com.ixvitix.commander.core.mtc;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@code Cookie} defining the index of a netgroup item.
 *
 */
class SyncCookie implements Node.Cookie, SyncIndexCookie {

    private static final Logger log = LoggerFactory.getLogger(SyncCookie.class);

    private final int index;

    /**
     * Private constructor, use the static factory method instead.
     *
     * @param index the index of the item.
     */
    private SyncCookie(int index) {
        // -1 stands for the MTC item and values of 0 or more stand for netgroups.
        this.index = index;
    }

    /**
     * Creates a {@code SyncCookie} for the given index.
     *
     * @param index the index number
     * @return the created cookie
     */
    public static SyncCookie createCookieForIndex(int index) {
        return new SyncCookie(index);
    }

    /**
     * Returns the index of the item.
     *
     * @return index of the item
     */
    @Override
    public int getIndex() {
        return index;
    }

}
