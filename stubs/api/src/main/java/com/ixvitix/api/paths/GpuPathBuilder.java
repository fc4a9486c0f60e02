// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code gpus[*]}. */
public class GpuPathBuilder extends AbstractPathBuilder {

    public GpuPathBuilder() {
        this(ControlPath.EMPTY);
    }

    GpuPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getDisplays() {
        return child("displays");
    }

    public GpuPixelSpacePathBuilder getPixelSpace() {
        return new GpuPixelSpacePathBuilder(child("pixel_space"));
    }

    public GpuHousesyncPathBuilder getHousesync() {
        return new GpuHousesyncPathBuilder(child("housesync"));
    }

    public GpuFramelockPathBuilder getFramelock() {
        return new GpuFramelockPathBuilder(child("framelock"));
    }
}
