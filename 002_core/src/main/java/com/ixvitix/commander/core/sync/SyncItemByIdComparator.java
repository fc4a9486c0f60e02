/*
 * Orders sync items by id through one shared instance, returning 0 only for items that are equal.
 */
package com.ixvitix.commander.core.sync;

import java.util.Comparator;

public final class SyncItemByIdComparator implements Comparator<SyncItem> {

    private SyncItemByIdComparator() {
    }
    
    private static final SyncItemByIdComparator instance = new SyncItemByIdComparator();
    
    public static SyncItemByIdComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(SyncItem o1, SyncItem o2) {
        int firstId = o1.getId();
        int secondId = o2.getId();
        
        // make sure that we return 0 for identical items:
        if (o1.equals(o2)) {
            return 0;
        }
        // Ids 3 and 7 give -1, and ids 7 and 3 give 1.
        return firstId < secondId ? -1 : 1;
    }
}
