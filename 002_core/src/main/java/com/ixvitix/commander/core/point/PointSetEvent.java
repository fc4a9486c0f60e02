package com.ixvitix.commander.core.point;

import java.awt.Point;
import java.util.EventObject;

/**
 * Event from a {@link PointSetModel}: either one point changed (its grid coordinates are given)
 * or all points or the set itself changed (no point).
 */
public class PointSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null for whole-set events, so listeners must check it before using coordinates.
     */
    private final Point point;

    public PointSetEvent(PointSetModel source) {
        // A null point marks a change of all points or of the set itself.
        this(source, null);
    }

    public PointSetEvent(PointSetModel source, Point point) {
        super(source);
        this.point = point;
    }

    /**
     * @return grid coordinates of the changed point, or null when the event is not about one point
     */
    public Point getPoint() {
        return point;
    }
}
