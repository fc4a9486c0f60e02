package com.ixvitix.commander.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns mouse movement along one axis into a value: the value at the anchor plus the distance
 * moved times the speed. Moving up counts as positive on a vertical axis, as screen y grows
 * downwards. A speed change re-anchors at the last position with the value read from the source,
 * i.e. the value actually applied, so switching speed mid-drag never makes the value jump.
 */
public class DragSupport {

    /**
     * Reads the value that the dragged view holds now.
     */
    public interface ValueUpdateSource {
        double getValue();
    }

    private final boolean vertical;
    private final int precision;
    private final ValueUpdateSource valueUpdateSource;

    private double anchorPosition;
    private double valueAtAnchor;
    private double lastPosition;
    private double speed;
    private double value;

    /**
     * @param precision decimal digits the value is rounded to; negative for no rounding
     * @param anchorPosition mouse position (x, or y when vertical) where the drag started
     * @param speed value change per pixel
     */
    public DragSupport(boolean vertical, int precision, double anchorPosition, ValueUpdateSource valueUpdateSource,
            double speed) {
        this.vertical = vertical;
        this.precision = precision;
        this.valueUpdateSource = valueUpdateSource;
        this.anchorPosition = anchorPosition;
        this.lastPosition = anchorPosition;
        this.speed = speed;
        // The start value is read from the view, so the drag begins at what is shown.
        this.valueAtAnchor = valueUpdateSource.getValue();
        this.value = valueAtAnchor;
    }

    public void setSpeed(double speed) {
        if (speed != this.speed) {
            // E.g. vertical, speed 1, anchor y 100, moved to 90 gives 10; switching to speed 0.1
            // re-anchors at 90 with 10, and y 85 then gives 10.5.
            anchorPosition = lastPosition;
            valueAtAnchor = valueUpdateSource.getValue();
            this.speed = speed;
        }
    }

    /**
     * @param position current mouse position on the drag axis
     */
    public void applyAdjustment(double position) {
        lastPosition = position;
        // On the vertical axis smaller y means up, e.g. anchor 100, position 90 gives distance 10.
        double distance = vertical ? anchorPosition - position : position - anchorPosition;
        // Always computed from the anchor and never from the previous value, so rounding does not
        // build up across events.
        value = round(valueAtAnchor + distance * speed, precision);
    }

    public double getValue() {
        return value;
    }

    static double round(double value, int precision) {
        // NaN and infinities pass through unchanged, as BigDecimal cannot hold them.
        if (precision < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf works from the double's decimal text, so 2.675 at precision 2 gives 2.68;
        // HALF_UP rounds -2.5 at precision 0 to -3.
        return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }
}
