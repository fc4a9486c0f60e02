/*
 * Checks drag helpers that turn mouse movement into a value change: distance times speed added to
 * the value last applied, rounded, with screen y inverted for the model.
 */
package com.ixvitix.commander.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/** Dragging a value view or a point changes the value by distance times speed, without jumps. */
class DragSupportTest {

    @Test
    void verticalDragUpIncreasesAndSpeedChangeKeepsTheAppliedValue() {
        double[] applied = {10};
        DragSupport drag = new DragSupport(true, -1, 100, () -> applied[0], 2);
        // A drag from 100 to 90 is 10 pixels upward; at speed 2 that adds 20 to the applied 10,
        // giving 30.
        drag.applyAdjustment(90);
        assertEquals(30, drag.getValue(), 1e-9);
        // The view clamps at 25; slowing down continues from there, not from 30.
        applied[0] = 25;
        // After the speed change, the next step starts from 25 and not from 30: 10 more pixels at
        // 0.5 add 5, giving 30 again.
        drag.setSpeed(0.5);
        drag.applyAdjustment(80);
        assertEquals(30, drag.getValue(), 1e-9);
    }

    @Test
    void horizontalDragIsRoundedToPrecision() {
        DragSupport drag = new DragSupport(false, 2, 0, () -> 0.1, 0.001);
        // 7 pixels at 0.001 add 0.007 to 0.1; 0.107 is expected to round to 0.11.
        drag.applyAdjustment(7);
        assertEquals(0.11, drag.getValue());
    }

    @Test
    void pointDragFollowsInvertedModelY() {
        DragSupport2D drag = new DragSupport2D(false, true, 12, new Point2D.Double(50, 50),
                new Point2D.Double(0.5, 0.5), 0.01, 0.01);
        drag.setValueUpdateSource(() -> new Point2D.Double(0.6, 0.4));
        // A move of 10 in both axes at 0.01 adds 0.1: x goes 0.5 to 0.6, and y goes 0.5 to 0.4
        // because model y is inverted.
        drag.applyAdjustment(new Point2D.Double(60, 60));
        assertEquals(new Point2D.Double(0.6, 0.4), drag.getValue());
        drag.setSpeed(0.001, 0.001);
        // At speed 0.001 the next 10 pixels add 0.01, continuing from the update source's (0.6,
        // 0.4) to (0.61, 0.39).
        drag.applyAdjustment(new Point2D.Double(70, 70));
        assertEquals(new Point2D.Double(0.61, 0.39), drag.getValue());
    }
}
