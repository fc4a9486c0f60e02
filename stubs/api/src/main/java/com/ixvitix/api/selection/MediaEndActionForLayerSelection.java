// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.LayerMediaEndAction;

/** Names of the layer media end actions. */
@Singleton
public final class MediaEndActionForLayerSelection extends SimpleSelection<Long> {

    private static final MediaEndActionForLayerSelection INSTANCE = new MediaEndActionForLayerSelection();

    private MediaEndActionForLayerSelection() {
        super(enumItems(LayerMediaEndAction.values(), LayerMediaEndAction::getLongId, LayerMediaEndAction::getDefaultDescription));
    }

    public static MediaEndActionForLayerSelection getInstance() {
        return INSTANCE;
    }
}
