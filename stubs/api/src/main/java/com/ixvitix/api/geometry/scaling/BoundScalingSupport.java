// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.scaling;

/**
 * Largest width and height within given maxima that keep a width-to-height ratio.
 */
public class BoundScalingSupport {

    private final double maximumWidth;
    private final double maximumHeight;
    private double ratio;

    public BoundScalingSupport(double maximumWidth, double maximumHeight) {
        this.maximumWidth = maximumWidth;
        this.maximumHeight = maximumHeight;
        this.ratio = maximumWidth / maximumHeight;
    }

    /**
     * Takes the ratio of the given width and height; a zero or undefined ratio is ignored.
     */
    public void adjustRatio(double width, double height) {
        double r = width / height;
        if (r > 0 && !Double.isInfinite(r)) {
            this.ratio = r;
        }
    }

    public double getCoordinatedMaximumWidth() {
        return Math.min(maximumWidth, maximumHeight * ratio);
    }

    public double getCoordinatedMaximumHeight() {
        return Math.min(maximumHeight, maximumWidth / ratio);
    }
}
