// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.rectangle;

/**
 * A layer's position and size as the Commander holds them: x, y, scale (width, its sign mirrors)
 * and scaleHeight (height relative to the scale), plus the width and height they give for the
 * layer's media aspect ratio.
 */
public class LayerValues {

    private final double x;
    private final double y;
    private final double scale;
    private final double scaleHeight;
    private final double width;
    private final double height;
    private final double areaAspectRatio;
    private final double mediaAspectRatio;
    private final PositionLocation positionLocation;

    public LayerValues(double x, double y, double scale, double scaleHeight, double width, double height,
            double areaAspectRatio, double mediaAspectRatio, PositionLocation positionLocation) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.scaleHeight = scaleHeight;
        this.width = width;
        this.height = height;
        this.areaAspectRatio = areaAspectRatio;
        this.mediaAspectRatio = mediaAspectRatio;
        this.positionLocation = positionLocation;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getScale() {
        return scale;
    }

    public double getScaleHeight() {
        return scaleHeight;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    public PositionLocation getPositionLocation() {
        return positionLocation;
    }

    @Override
    public String toString() {
        return "LayerValues[x=" + x + ", y=" + y + ", scale=" + scale + ", scaleHeight=" + scaleHeight
                + ", w=" + width + ", h=" + height + "]";
    }
}
