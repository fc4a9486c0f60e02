package com.ixvitix.commander.core.util;

import java.awt.geom.Point2D;

/**
 * Two-axis form of DragSupport: a point follows the mouse from an anchor, each axis with its own
 * speed and direction. An inverted axis counts screen movement negatively, e.g. y for a model
 * whose y axis points up. Subclasses set the value source before changing the speed.
 */
public class DragSupport2D {

    /**
     * Reads the point that the dragged model holds now.
     */
    public interface ValueUpdateSource {
        Point2D getValue();
    }

    private final boolean invertX;
    private final boolean invertY;
    private final int precision;
    /**
     * Not final and may stay null; setSpeed then uses the last computed value instead.
     */
    private ValueUpdateSource valueUpdateSource;

    private final Point2D.Double anchor = new Point2D.Double();
    private final Point2D.Double valueAtAnchor = new Point2D.Double();
    private final Point2D.Double lastPosition = new Point2D.Double();
    private double speedX;
    private double speedY;
    private Point2D.Double value;

    /**
     * @param precision decimal digits each coordinate is rounded to; negative for no rounding
     * @param anchorPosition mouse position where the drag started
     * @param valueAtAnchor the dragged point's value at the start
     */
    public DragSupport2D(boolean invertX, boolean invertY, int precision, Point2D anchorPosition,
            Point2D valueAtAnchor, double speedX, double speedY) {
        this.invertX = invertX;
        this.invertY = invertY;
        this.precision = precision;
        // setLocation copies the coordinates, so the caller's points can change later without
        // moving the anchor.
        this.anchor.setLocation(anchorPosition);
        this.lastPosition.setLocation(anchorPosition);
        this.valueAtAnchor.setLocation(valueAtAnchor);
        // A separate point, so the value handed out is never the internal valueAtAnchor.
        this.value = new Point2D.Double(valueAtAnchor.getX(), valueAtAnchor.getY());
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public void setValueUpdateSource(ValueUpdateSource valueUpdateSource) {
        this.valueUpdateSource = valueUpdateSource;
    }

    /**
     * A changed speed re-anchors at the last position, with the value read from the source if
     * one is set, else with the last computed value.
     */
    public void setSpeed(double speedX, double speedY) {
        // A change on either axis re-anchors both, so the unchanged axis also restarts from its
        // current value.
        if (speedX != this.speedX || speedY != this.speedY) {
            anchor.setLocation(lastPosition);
            // Without a source, the base is the last computed point, even if the model changed it
            // meanwhile.
            valueAtAnchor.setLocation(valueUpdateSource != null ? valueUpdateSource.getValue() : value);
            this.speedX = speedX;
            this.speedY = speedY;
        }
    }

    public void applyAdjustment(Point2D position) {
        lastPosition.setLocation(position);
        // Unlike DragSupport, no axis is flipped by default; with invertY, anchor y 100 to
        // position 90 gives dy 10.
        double dx = (position.getX() - anchor.x) * (invertX ? -1 : 1);
        double dy = (position.getY() - anchor.y) * (invertY ? -1 : 1);
        // Both coordinates are rounded to the same precision.
        value = new Point2D.Double(DragSupport.round(valueAtAnchor.x + dx * speedX, precision),
                DragSupport.round(valueAtAnchor.y + dy * speedY, precision));
    }

    /**
     * A new point on every adjustment, so callers may keep it.
     */
    public Point2D.Double getValue() {
        return value;
    }
}
