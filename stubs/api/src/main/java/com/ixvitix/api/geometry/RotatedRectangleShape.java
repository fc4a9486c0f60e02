// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle rotated about its anchor (x, y). The anchor sits at the fractions (anchorOffsetX,
 * anchorOffsetY) of the width and height from the unrotated bottom-left corner: (0, 0) is the
 * bottom-left corner, (0.5, 0.5) the centre. A positive angle turns the rectangle clockwise in a
 * y-up space, as the Commander's areas draw it (their rotation transform uses the negated angle).
 */
public class RotatedRectangleShape extends RectangleShape {

    private double angleDegrees;
    private final double anchorOffsetX;
    private final double anchorOffsetY;

    public RotatedRectangleShape(double x, double y, double width, double height, double angleDegrees) {
        this(x, y, width, height, angleDegrees, 0, 0);
    }

    public RotatedRectangleShape(double x, double y, double width, double height, double angleDegrees,
            double anchorOffsetX, double anchorOffsetY) {
        super(x, y, width, height);
        this.angleDegrees = angleDegrees;
        this.anchorOffsetX = anchorOffsetX;
        this.anchorOffsetY = anchorOffsetY;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getAngleDegrees() {
        return angleDegrees;
    }

    public void setAngleDegrees(double angleDegrees) {
        this.angleDegrees = angleDegrees;
    }

    public double getAngleRadians() {
        return Math.toRadians(angleDegrees);
    }

    public double getAnchorOffsetX() {
        return anchorOffsetX;
    }

    public double getAnchorOffsetY() {
        return anchorOffsetY;
    }

    /**
     * The point at the fractions (fx, fy) of the rectangle (0,0 bottom-left, 1,1 top-right), rotated.
     */
    public Point2D.Double getPoint(double fx, double fy) {
        double lx = (fx - anchorOffsetX) * width;
        double ly = (fy - anchorOffsetY) * height;
        return GeometryUtils.rotate(x, y, lx, ly, angleDegrees);
    }

    /**
     * The corners in the order bottom-left, bottom-right, top-right, top-left.
     */
    public List<Point2D.Double> getVertices() {
        List<Point2D.Double> vertices = new ArrayList<>(4);
        vertices.add(getPoint(0, 0));
        vertices.add(getPoint(1, 0));
        vertices.add(getPoint(1, 1));
        vertices.add(getPoint(0, 1));
        return vertices;
    }

    public RotatedRectangleShape copy() {
        return new RotatedRectangleShape(x, y, width, height, angleDegrees, anchorOffsetX, anchorOffsetY);
    }

    @Override
    public String toString() {
        return "RotatedRectangleShape[x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                + ", angle=" + angleDegrees + ", anchor=" + anchorOffsetX + "," + anchorOffsetY + "]";
    }
}
