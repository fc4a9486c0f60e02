// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** How a layer changes from one media to the next. */
@Singleton
public final class LayerCrossfadeTypeSelection extends SimpleSelection<Long> {

    private static final LayerCrossfadeTypeSelection INSTANCE = new LayerCrossfadeTypeSelection();

    private LayerCrossfadeTypeSelection() {
        super(indexedItems("CUT", "Cut", "DISSOLVE", "Dissolve", "THROUGH_BLACK", "Fade through black"));
    }

    public static LayerCrossfadeTypeSelection getInstance() {
        return INSTANCE;
    }
}
