// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.rectangle;

import com.ixvitix.api.geometry.RotatedRectangleShape;

/**
 * Conversion between a layer's values and the rotated rectangle that the editors resize. A layer's
 * width is |scale| times a width factor and its height |scale| times |scaleHeight| times a height
 * factor; the factors come from the media aspect ratio (the longer media side keeps the full size).
 * Rectangle sizes are signed: a size that went below zero mirrors the layer (flips the sign of its
 * scale or scaleHeight) relative to where the resize started.
 */
public final class RectangleUtils {

    private RectangleUtils() {
    }

    public static RotatedRectangleShape convertLayerValuesToRRS(LayerValues values, double rotationDegrees) {
        PositionLocation location = values.getPositionLocation();
        return new RotatedRectangleShape(values.getX(), values.getY(), values.getWidth(), values.getHeight(),
                rotationDegrees, location.getAnchorOffsetX(), location.getAnchorOffsetY());
    }

    /**
     * The layer values for a rectangle that resizing produced from the layer values at the start.
     * With the aspect ratio locked the scaleHeight stays as it was.
     */
    public static LayerValues convertRectangleResizeResultToLayer(LayerValues start, RotatedRectangleShape rectangle,
            boolean aspectRatioLock) {
        double scale = scaleForWidth(start, rectangle.getWidth());
        double scaleHeight = aspectRatioLock ? start.getScaleHeight() : scaleHeightFor(start, rectangle, scale);
        double width = widthFactor(start) * Math.abs(scale);
        double height = heightFactor(start) * Math.abs(scale) * Math.abs(scaleHeight);
        return new LayerValues(rectangle.getX(), rectangle.getY(), scale, scaleHeight, width, height,
                width / height, start.getMediaAspectRatio(), start.getPositionLocation());
    }

    /**
     * For a scale (a clamped bound) instead of the rectangle's width: the signed rectangle width,
     * height and the scaleHeight, as {width, height, scaleHeight}.
     */
    public static double[] getWidthHeightScaleHeightFromScale(LayerValues start, RotatedRectangleShape rectangle,
            boolean aspectRatioLock, double scale) {
        double scaleHeight = aspectRatioLock ? start.getScaleHeight() : scaleHeightFor(start, rectangle, scale);
        double width = widthFactor(start) * scale * sign(start.getScale());
        double height = heightFactor(start) * Math.abs(scale) * scaleHeight * sign(start.getScaleHeight());
        return new double[] {width, height, scaleHeight};
    }

    /**
     * The signed rectangle height that a scaleHeight (a clamped bound) gives at the rectangle's scale.
     */
    public static double getHeightForScaleHeight(LayerValues start, RotatedRectangleShape rectangle, double scaleHeight) {
        double scale = scaleForWidth(start, rectangle.getWidth());
        return heightFactor(start) * Math.abs(scale) * scaleHeight * sign(start.getScaleHeight());
    }

    private static double scaleForWidth(LayerValues start, double rectangleWidth) {
        return sign(start.getScale()) * rectangleWidth / widthFactor(start);
    }

    private static double scaleHeightFor(LayerValues start, RotatedRectangleShape rectangle, double scale) {
        double fullHeight = heightFactor(start) * Math.abs(scale);
        if (fullHeight == 0) {
            // No width to measure the height against: keep the start value
            return start.getScaleHeight();
        }
        return sign(start.getScaleHeight()) * rectangle.getHeight() / fullHeight;
    }

    private static double sign(double value) {
        return value < 0 ? -1 : 1;
    }

    private static double widthFactor(LayerValues v) {
        double fullWidth = Math.abs(v.getScale());
        if (fullWidth > 0 && v.getWidth() > 0) {
            return v.getWidth() / fullWidth;
        }
        double ratio = mediaRatio(v);
        return ratio > 1 ? 1 : ratio;
    }

    private static double heightFactor(LayerValues v) {
        double fullHeight = Math.abs(v.getScale()) * Math.abs(v.getScaleHeight());
        if (fullHeight > 0 && v.getHeight() > 0) {
            return v.getHeight() / fullHeight;
        }
        double ratio = mediaRatio(v);
        return ratio > 1 ? 1 / ratio : 1;
    }

    private static double mediaRatio(LayerValues v) {
        double ratio = v.getMediaAspectRatio();
        return ratio > 0 && !Double.isInfinite(ratio) ? ratio : 1;
    }
}
