// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.FadeType;

/** Names of the layer fade types. */
@Singleton
public final class LayerFadeTypeSelection extends SimpleSelection<Long> {

    private static final LayerFadeTypeSelection INSTANCE = new LayerFadeTypeSelection();

    private LayerFadeTypeSelection() {
        super(enumItems(FadeType.values(), FadeType::getLongId, FadeType::getDefaultDescription));
    }

    public static LayerFadeTypeSelection getInstance() {
        return INSTANCE;
    }
}
