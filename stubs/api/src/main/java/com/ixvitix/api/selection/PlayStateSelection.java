// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.PlayState;

/** Names of the play states. */
@Singleton
public final class PlayStateSelection extends SimpleSelection<Long> {

    private static final PlayStateSelection INSTANCE = new PlayStateSelection();

    private PlayStateSelection() {
        super(enumItems(PlayState.values(), PlayState::getLongId, PlayState::getDefaultDescription));
    }

    public static PlayStateSelection getInstance() {
        return INSTANCE;
    }
}
