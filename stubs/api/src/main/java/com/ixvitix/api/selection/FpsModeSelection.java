// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** Where a layer takes its playback rate from. */
@Singleton
public final class FpsModeSelection extends SimpleSelection<Long> {

    private static final FpsModeSelection INSTANCE = new FpsModeSelection();

    private FpsModeSelection() {
        super(indexedItems("MEDIA", "Media fps", "ABSOLUTE", "Absolute fps", "RELATIVE", "Relative to media fps"));
    }

    public static FpsModeSelection getInstance() {
        return INSTANCE;
    }
}
