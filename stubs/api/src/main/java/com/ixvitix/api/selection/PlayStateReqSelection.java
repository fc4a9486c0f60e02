// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.PlayStateReq;

/** Names of the play state requests. */
@Singleton
public final class PlayStateReqSelection extends SimpleSelection<Long> {

    private static final PlayStateReqSelection INSTANCE = new PlayStateReqSelection();

    private PlayStateReqSelection() {
        super(enumItems(PlayStateReq.values(), PlayStateReq::getLongId, PlayStateReq::getDefaultDescription));
    }

    public static PlayStateReqSelection getInstance() {
        return INSTANCE;
    }
}
