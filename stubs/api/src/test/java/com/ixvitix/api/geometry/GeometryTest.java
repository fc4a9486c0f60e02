package com.ixvitix.api.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvitix.api.geometry.layout.GridCell;
import com.ixvitix.api.geometry.layout.HeterogeneousGridLayout;
import com.ixvitix.api.geometry.rectangle.LayerValues;
import com.ixvitix.api.geometry.rectangle.PositionLocation;
import com.ixvitix.api.geometry.rectangle.RectangleUtils;
import com.ixvitix.api.geometry.scaling.BoundScalingSupport;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeometryTest {

    private static void assertRect(double x, double y, double w, double h, RectangleShape r) {
        assertEquals(x, r.getX(), 1e-9, "x of " + r);
        assertEquals(y, r.getY(), 1e-9, "y of " + r);
        assertEquals(w, r.getWidth(), 1e-9, "w of " + r);
        assertEquals(h, r.getHeight(), 1e-9, "h of " + r);
    }

    @Test
    void positiveAngleTurnsClockwiseAboutTheAnchor() {
        // As the Commander draws areas: rotation transform by the negated angle, y up
        List<Point2D.Double> v = new RotatedRectangleShape(1, 1, 2, 1, 90).getVertices();
        double[][] expected = {{1, 1}, {1, -1}, {2, -1}, {2, 1}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], v.get(i).x, 1e-9);
            assertEquals(expected[i][1], v.get(i).y, 1e-9);
        }
        Point2D.Double centre = new RotatedRectangleShape(0, 0, 2, 1, 90, 0.5, 0.5).getPoint(0.5, 0.5);
        assertEquals(0, centre.x, 1e-9);
        assertEquals(0, centre.y, 1e-9);
    }

    @Test
    void layerResizeGivesScaleAndScaleHeight() {
        // scale 0.5 of 16:9 media: the width keeps the full scale, the height is divided by the ratio
        LayerValues start = new LayerValues(0.1, 0.2, 0.5, 1, 0.5, 0.5 * 9 / 16, 16d / 9, 16d / 9, PositionLocation.CENTER);
        RotatedRectangleShape rect = RectangleUtils.convertLayerValuesToRRS(start, 30);
        assertRect(0.1, 0.2, 0.5, 0.5 * 9 / 16, rect);
        assertEquals(0.5, rect.getAnchorOffsetX());

        // Wider at the same height: scale follows the width, scaleHeight keeps the height
        rect.setWidth(1);
        LayerValues free = RectangleUtils.convertRectangleResizeResultToLayer(start, rect, false);
        assertEquals(1, free.getScale(), 1e-9);
        assertEquals(0.5, free.getScaleHeight(), 1e-9);
        assertEquals(0.5 * 9 / 16, free.getHeight(), 1e-9);
        LayerValues locked = RectangleUtils.convertRectangleResizeResultToLayer(start, rect, true);
        assertEquals(1, locked.getScaleHeight(), 1e-9);

        // Past the opposite edge: the layer mirrors
        rect.setWidth(-0.25);
        assertEquals(-0.25, RectangleUtils.convertRectangleResizeResultToLayer(start, rect, false).getScale(), 1e-9);

        // A scale bound turned into a rectangle converts back to that bound
        rect.setWidth(0.8);
        double[] whs = RectangleUtils.getWidthHeightScaleHeightFromScale(start, rect, false, -5);
        RotatedRectangleShape bounded = new RotatedRectangleShape(0, 0, whs[0], whs[1], 0, 0.5, 0.5);
        LayerValues back = RectangleUtils.convertRectangleResizeResultToLayer(start, bounded, false);
        assertEquals(-5, back.getScale(), 1e-9);
        assertEquals(whs[2], back.getScaleHeight(), 1e-9);
        bounded.setHeight(RectangleUtils.getHeightForScaleHeight(start, bounded, 7));
        assertEquals(7, RectangleUtils.convertRectangleResizeResultToLayer(start, bounded, false).getScaleHeight(), 1e-9);
    }

    @Test
    void gridLayoutFillsTheUnitSquareRowZeroOnTop() {
        List<RectangleShape> two = new HeterogeneousGridLayout(2, 1, 16, 9, new RectangleOffset()).createRectangeShapeList();
        assertRect(0, 0, 0.5, 1, two.get(0));
        assertRect(0.5, 0, 0.5, 1, two.get(1));

        // Cells of different sizes: the column takes the widest, each rectangle keeps its own size
        List<RectangleShape> mixed = new HeterogeneousGridLayout(1, 2, Arrays.asList(
                new GridCell(200, 100, null), new GridCell(100, 100, null))).createRectangeShapeList();
        assertRect(0, 0.5, 1, 0.5, mixed.get(0));
        assertRect(0, 0, 0.5, 0.5, mixed.get(1));

        // Bezel margins leave a gap of both margins between neighbours
        List<RectangleShape> bezel = new HeterogeneousGridLayout(2, 1, 100, 100, new RectangleOffset(10, 10, 0, 0))
                .createRectangeShapeList();
        assertRect(120d / 220, 0, 100d / 220, 1, bezel.get(1));

        // Overlaps between neighbours pull them onto each other
        List<RectangleOffset> overlaps = RectangleOffset.combinedOffsetsToPerCellOffets(2, 2, Arrays.asList(-10d, -20d));
        assertEquals(-5, overlaps.get(0).getRight());
        assertEquals(-10, overlaps.get(3).getTop());
        List<RectangleShape> overlapped = new HeterogeneousGridLayout(2, 2, 100, 100, overlaps).createRectangeShapeList();
        assertRect(90d / 190, 0, 100d / 190, 100d / 180, overlapped.get(3));
        assertRect(0, 80d / 180, 100d / 190, 100d / 180, overlapped.get(0));

        // An overlap beyond a display's size leaves no room
        List<RectangleOffset> tooMuch = RectangleOffset.combinedOffsetsToPerCellOffets(3, 1, Arrays.asList(-150d, -150d));
        assertThrows(IllegalArgumentException.class,
                () -> new HeterogeneousGridLayout(3, 1, 100, 100, tooMuch).createRectangeShapeList());
    }

    @Test
    void boundScalingKeepsTheRatioWithinTheMaxima() {
        BoundScalingSupport support = new BoundScalingSupport(1, 1);
        support.adjustRatio(4, 2);
        assertEquals(1, support.getCoordinatedMaximumWidth(), 1e-9);
        assertEquals(0.5, support.getCoordinatedMaximumHeight(), 1e-9);
        support.adjustRatio(1, 3);
        assertEquals(1d / 3, support.getCoordinatedMaximumWidth(), 1e-9);
        assertEquals(1, support.getCoordinatedMaximumHeight(), 1e-9);
    }
}
