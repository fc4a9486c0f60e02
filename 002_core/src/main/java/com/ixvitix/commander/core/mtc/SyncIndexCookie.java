package com.ixvitix.commander.core.mtc;

/**
 * A {@code Cookie} defining the index.
 *
 */
public interface SyncIndexCookie {

    /**
     * Returns the index of the item.
     *
     * @return index of the item
     */
    public int getIndex();

}
