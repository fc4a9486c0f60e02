// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

/** Texture sampling quality of a layer. */
@Singleton
public final class LayerSamplerQualitySelection extends SimpleSelection<Long> {

    private static final LayerSamplerQualitySelection INSTANCE = new LayerSamplerQualitySelection();

    private LayerSamplerQualitySelection() {
        super(indexedItems("NEAREST", "Nearest", "BILINEAR", "Bilinear", "TRILINEAR", "Trilinear"));
    }

    public static LayerSamplerQualitySelection getInstance() {
        return INSTANCE;
    }
}
