// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.rectangle;

/**
 * Which point of a layer its x and y name, as fractions of its width and height from the
 * bottom-left corner.
 */
public enum PositionLocation {
    CENTER(0.5, 0.5);

    private final double anchorOffsetX;
    private final double anchorOffsetY;

    PositionLocation(double anchorOffsetX, double anchorOffsetY) {
        this.anchorOffsetX = anchorOffsetX;
        this.anchorOffsetY = anchorOffsetY;
    }

    public double getAnchorOffsetX() {
        return anchorOffsetX;
    }

    public double getAnchorOffsetY() {
        return anchorOffsetY;
    }
}
