package com.ixvitix.commander.core.rectangle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.geometry.GeometryUtils;
import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.api.geometry.rectangle.RectangleResizeResults;

import java.awt.geom.Point2D;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The resize rules of the layer and display editors (RectangleUtilsNotApi over the api's rotated
 * rectangle and interaction types): dragging a handle outward grows the rectangle by the drag along
 * its own axes and keeps the point opposite the handle where it was, for both anchors the editors
 * use (display: bottom-left, layer and group: centre), rotated or not, with or without aspect lock.
 */
class RectangleResizeTest {

    // Where each handle sits on the rectangle, as fractions of width and height
    private static final Map<RectangleInteractionType, double[]> HANDLES = Map.of(
            RectangleInteractionType.RESIZE_NORTH, new double[] {0.5, 1},
            RectangleInteractionType.RESIZE_NORTH_EAST, new double[] {1, 1},
            RectangleInteractionType.RESIZE_EAST, new double[] {1, 0.5},
            RectangleInteractionType.RESIZE_SOUTH_EAST, new double[] {1, 0},
            RectangleInteractionType.RESIZE_SOUTH, new double[] {0.5, 0},
            RectangleInteractionType.RESIZE_SOUTH_WEST, new double[] {0, 0},
            RectangleInteractionType.RESIZE_WEST, new double[] {0, 0.5},
            RectangleInteractionType.RESIZE_NORTH_WEST, new double[] {0, 1});

    @Test
    void resizeFromEachHandleKeepsTheOppositePoint() {
        // Angles 0 and 30 degrees, with anchors 0 (bottom-left, displays) and 0.5 (centre, layers
        // and groups).
        for (double angle : new double[] {0, 30}) {
            for (double anchor : new double[] {0, 0.5}) {
                for (boolean lock : new boolean[] {false, true}) {
                    HANDLES.forEach((type, at) -> {
                        // Width 0.4 and height 0.2 give a 2:1 start, rebuilt each time so no run
                        // affects the next.
                        RotatedRectangleShape start = new RotatedRectangleShape(0.2, 0.3, 0.4, 0.2, angle, anchor, anchor);
                        // Pull the handle 0.1 outward along the rectangle's own axes that it moves
                        double outX = at[0] == 0.5 ? 0 : (at[0] * 2 - 1) * 0.1;
                        // A handle at 1 moves +0.1, one at 0 moves -0.1, and one at 0.5 stays put.
                        double outY = at[1] == 0.5 ? 0 : (at[1] * 2 - 1) * 0.1;
                        Point2D.Double from = start.getPoint(at[0], at[1]);
                        // The offset is given along the rectangle's axes and turned by the angle
                        // to land in model space.
                        Point2D.Double to = GeometryUtils.rotate(from.x, from.y, outX, outY, angle);
                        RectangleResizeResults result = RectangleUtilsNotApi.rectangleResized(from, to, start, type, false, lock);
                        RotatedRectangleShape shape = result.getShape();
                        String what = type + " angle " + angle + " anchor " + anchor + " lock " + lock;

                        // Unlocked, an east drag gives width 0.5 and height 0.2.
                        double expectedWidth = 0.4 + Math.abs(outX);
                        double expectedHeight = 0.2 + Math.abs(outY);
                        if (lock) {
                            // The driving axis (x for corners and east/west) sets both sizes at 2:1
                            double f = outX != 0 ? expectedWidth / 0.4 : expectedHeight / 0.2;
                            // For example, north with lock gives f = 0.3 / 0.2 = 1.5, so width
                            // 0.6; north-east gives f = 0.5 / 0.4 = 1.25, so height 0.25.
                            expectedWidth = 0.4 * f;
                            expectedHeight = 0.2 * f;
                        }
                        assertEquals(expectedWidth, shape.getWidth(), 1e-9, what);
                        assertEquals(expectedHeight, shape.getHeight(), 1e-9, what);
                        // Resizing never changes the angle, so it is compared with no tolerance.
                        assertEquals(angle, shape.getAngleDegrees(), what);

                        // The fixed point mirrors the handle: north (0.5, 1) keeps (0.5, 0).
                        Point2D.Double fixedBefore = start.getPoint(1 - at[0], 1 - at[1]);
                        Point2D.Double fixedAfter = shape.getPoint(1 - at[0], 1 - at[1]);
                        assertEquals(fixedBefore.x, fixedAfter.x, 1e-9, what);
                        assertEquals(fixedBefore.y, fixedAfter.y, 1e-9, what);
                    });
                }
            }
        }
    }
}
