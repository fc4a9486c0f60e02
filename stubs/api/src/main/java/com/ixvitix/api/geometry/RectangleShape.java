// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry;

/**
 * An axis-aligned rectangle: (x, y) is its bottom-left corner in a y-up space.
 */
public class RectangleShape {

    protected double x;
    protected double y;
    protected double width;
    protected double height;

    public RectangleShape(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + "]";
    }
}
