// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.TcgEndAction;

/** Names of the timecode generator end actions. */
@Singleton
public final class TcgEndActionSelection extends SimpleSelection<Long> {

    private static final TcgEndActionSelection INSTANCE = new TcgEndActionSelection();

    private TcgEndActionSelection() {
        super(enumItems(TcgEndAction.values(), TcgEndAction::getLongId, TcgEndAction::getDefaultDescription));
    }

    public static TcgEndActionSelection getInstance() {
        return INSTANCE;
    }
}
