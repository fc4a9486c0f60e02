// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source}. */
public class LayerSourcePathBuilder extends AbstractPathBuilder {

    LayerSourcePathBuilder(ControlPath base) {
        super(base);
    }

    public LayerSourceControlPathBuilder getControl() {
        return new LayerSourceControlPathBuilder(child("control"));
    }

    public LayerSourceCrossfadePathBuilder getCrossfade() {
        return new LayerSourceCrossfadePathBuilder(child("crossfade"));
    }

    public LayerSourceFadePathBuilder getFade() {
        return new LayerSourceFadePathBuilder(child("fade"));
    }

    public LayerSourceFrameBlendingPathBuilder getFrameBlending() {
        return new LayerSourceFrameBlendingPathBuilder(child("frame_blending"));
    }

    public LayerSourceInfoPathBuilder getInfo() {
        return new LayerSourceInfoPathBuilder(child("info"));
    }

    public LayerSourceMetadataPathBuilder getMetadata() {
        return new LayerSourceMetadataPathBuilder(child("metadata"));
    }

    public LayerSourceSelectionPathBuilder getSelection() {
        return new LayerSourceSelectionPathBuilder(child("selection"));
    }

    public LayerSourceSyncPathBuilder getSync() {
        return new LayerSourceSyncPathBuilder(child("sync"));
    }

    public LayerSourceTimePathBuilder getTime() {
        return new LayerSourceTimePathBuilder(child("time"));
    }

    public LayerSourceToolsPathBuilder getTools() {
        return new LayerSourceToolsPathBuilder(child("tools"));
    }
}
