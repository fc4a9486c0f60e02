// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*]}. */
public class LayerPathBuilder extends AbstractPathBuilder {

    public LayerPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerPathBuilder(ControlPath base) {
        super(base);
    }

    public LayerAudioPathBuilder getAudio() {
        return new LayerAudioPathBuilder(child("audio"));
    }

    public LayerBlendingPathBuilder getBlending() {
        return new LayerBlendingPathBuilder(child("blending"));
    }

    public LayerColorPathBuilder getColor() {
        return new LayerColorPathBuilder(child("color"));
    }

    public LayerCompositionPathBuilder getComposition() {
        return new LayerCompositionPathBuilder(child("composition"));
    }

    public LayerEffectPathBuilder getEffect(int index) {
        return new LayerEffectPathBuilder(item("effects", index));
    }

    public LayerInfoPathBuilder getInfo() {
        return new LayerInfoPathBuilder(child("info"));
    }

    public LayerKeystonePathBuilder getKeystone() {
        return new LayerKeystonePathBuilder(child("keystone"));
    }

    public LayerSourcePathBuilder getSource() {
        return new LayerSourcePathBuilder(child("source"));
    }

    public LayerWarpPathBuilder getWarp() {
        return new LayerWarpPathBuilder(child("warp"));
    }
}
