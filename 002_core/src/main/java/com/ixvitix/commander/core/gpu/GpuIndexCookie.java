/*
 * Gives the zero-based index of a GPU; GpuCookie implements it.
 */
package com.ixvitix.commander.core.gpu;

public interface GpuIndexCookie {

    int getGpuIndex();

}
