/*
 * Node cookie holding one fixed GPU index; it can only be created through the factory, which
 * stores the layerIndex argument unchanged as the index.
 */
package com.ixvitix.commander.core.gpu;

import org.openide.nodes.Node;

public class GpuCookie implements Node.Cookie, GpuIndexCookie {

    private final int gpuIndex;

    private GpuCookie(int gpuIndex) {
        this.gpuIndex = gpuIndex;
    }

    public static GpuCookie createCookieForGpuIndex(int layerIndex) {
        return new GpuCookie(layerIndex);
    }

    @Override
    public int getGpuIndex() {
        return gpuIndex;
    }
}
