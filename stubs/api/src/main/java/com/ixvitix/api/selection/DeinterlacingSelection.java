// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** Layer deinterlacing modes. */
@Singleton
public final class DeinterlacingSelection extends SimpleSelection<Long> {

    private static final DeinterlacingSelection INSTANCE = new DeinterlacingSelection();

    private DeinterlacingSelection() {
        super(indexedItems("OFF", "Off", "BLEND", "Blend", "BOB", "Bob"));
    }

    public static DeinterlacingSelection getInstance() {
        return INSTANCE;
    }
}
