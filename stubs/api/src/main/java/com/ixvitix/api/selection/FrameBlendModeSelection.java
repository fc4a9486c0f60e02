// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** Whether a layer blends neighbouring frames when its rate differs from the output. */
@Singleton
public final class FrameBlendModeSelection extends SimpleSelection<Long> {

    private static final FrameBlendModeSelection INSTANCE = new FrameBlendModeSelection();

    private FrameBlendModeSelection() {
        super(indexedItems("OFF", "Off", "BLEND", "Blend", "AUTO", "Blend when rates differ"));
    }

    public static FrameBlendModeSelection getInstance() {
        return INSTANCE;
    }
}
