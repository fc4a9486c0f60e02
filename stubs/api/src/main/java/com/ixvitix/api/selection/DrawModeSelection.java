// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** Layer draw modes: how a layer is mixed onto the layers below. */
@Singleton
public final class DrawModeSelection extends SimpleSelection<Long> {

    private static final DrawModeSelection INSTANCE = new DrawModeSelection();

    private DrawModeSelection() {
        super(indexedItems("NORMAL", "Normal", "ADDITIVE", "Additive", "SUBTRACTIVE", "Subtractive", "MULTIPLY", "Multiply"));
    }

    public static DrawModeSelection getInstance() {
        return INSTANCE;
    }
}
