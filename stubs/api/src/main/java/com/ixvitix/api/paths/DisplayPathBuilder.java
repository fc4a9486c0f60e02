// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*]}. */
public class DisplayPathBuilder extends AbstractPathBuilder {

    public DisplayPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayPathBuilder(ControlPath base) {
        super(base);
    }

    public DisplayBlendingPathBuilder getBlending() {
        return new DisplayBlendingPathBuilder(child("blending"));
    }

    public DisplayColorPathBuilder getColor() {
        return new DisplayColorPathBuilder(child("color"));
    }

    public DisplayCroppingPathBuilder getCropping() {
        return new DisplayCroppingPathBuilder(child("cropping"));
    }

    public DisplayGroupingPathBuilder getGrouping() {
        return new DisplayGroupingPathBuilder(child("grouping"));
    }

    public DisplayInfoPathBuilder getInfo() {
        return new DisplayInfoPathBuilder(child("info"));
    }

    public DisplayKeystonePathBuilder getKeystone() {
        return new DisplayKeystonePathBuilder(child("keystone"));
    }

    public DisplayPositionPathBuilder getPosition() {
        return new DisplayPositionPathBuilder(child("position"));
    }

    public DisplayProjectionPathBuilder getProjection() {
        return new DisplayProjectionPathBuilder(child("projection"));
    }

    public DisplayResolutionPathBuilder getResolution() {
        return new DisplayResolutionPathBuilder(child("resolution"));
    }

    public DisplayViosoPathBuilder getVioso() {
        return new DisplayViosoPathBuilder(child("vioso"));
    }

    public DisplayWarpPathBuilder getWarp() {
        return new DisplayWarpPathBuilder(child("warp"));
    }
}
