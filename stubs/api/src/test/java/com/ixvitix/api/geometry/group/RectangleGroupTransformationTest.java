package com.ixvitix.api.geometry.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationInput;
import com.ixvitix.api.geometry.agnostic.BoundingBoxAgnosticTransformationInputAdapter;
import com.ixvitix.api.geometry.agnostic.RelativeAgnosticTransformationInputAdapter;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationInput;
import com.ixvitix.api.geometry.scaling.BoundScalingHandle;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RectangleGroupTransformationTest {

    private final RectangleGroupTransformationContextFactory factory = new DefaultRectangleGroupTransformationContextFactory();

    private static void assertShape(double x, double y, double w, double h, double angle, RotatedRectangleShape s) {
        assertEquals(x, s.getX(), 1e-9, "x of " + s);
        assertEquals(y, s.getY(), 1e-9, "y of " + s);
        assertEquals(w, s.getWidth(), 1e-9, "w of " + s);
        assertEquals(h, s.getHeight(), 1e-9, "h of " + s);
        assertEquals(angle, s.getAngleDegrees(), 1e-9, "angle of " + s);
    }

    @Test
    void groupMovesScalesAndTurnsAboutItsBoundingBox() {
        // Two displays side by side (anchor bottom-left): box centre (0.25, 0.25), 0.5 x 0.5
        RectangleGroupTransformationContext context = factory.create(Arrays.asList(
                new RotatedRectangleShape(0, 0, 0.25, 0.5, 0), new RotatedRectangleShape(0.25, 0, 0.25, 0.5, 0)), 0);
        AgnosticTransformationInput box = new BoundingBoxAgnosticTransformationInputAdapter(context.getBoundingBoxInput());
        AgnosticTransformationInput relative = new RelativeAgnosticTransformationInputAdapter(context.getRelativeInput());
        assertEquals(0.25, box.getLocationParameter1(), 1e-9);
        assertEquals(0.5, box.getSizeParameter1(), 1e-9);
        // No display may grow beyond the unit size: 0.25 wide may scale by 4
        assertEquals(2, box.getConstraint().getSizeParameterRange1().getMaximum(), 1e-9);
        assertTrue(context.getRectangleGroup().isUniform());

        box.setSizeParameter1(1);
        box.setLocationParameter2(0.5);
        List<RotatedRectangleShape> wide = context.getTransformedRectangles();
        assertShape(-0.25, 0.25, 0.5, 0.5, 0, wide.get(0));
        assertShape(0.25, 0.25, 0.5, 0.5, 0, wide.get(1));
        assertEquals(2, relative.getSizeParameter1(), 1e-9);
        assertEquals(0.25, relative.getLocationParameter2(), 1e-9);

        // A quarter turn about the centre (0.25, 0.5): the left display ends up on top
        relative.setRotationParamter(90);
        List<RotatedRectangleShape> turned = context.getTransformedRectangles();
        assertShape(0, 1, 0.5, 0.5, 90, turned.get(0));
        assertEquals(90, box.getRotationParameter(), 1e-9);

        // Values beyond the constraint are clamped
        box.setSizeParameter1(10);
        assertEquals(2, box.getSizeParameter1(), 1e-9);

        context.destroy();
        assertThrows(IllegalStateException.class, context::getTransformedRectangles);
    }

    @Test
    void boundScalingKeepsTheRatioAndMixedAnglesAlwaysScaleBound() {
        RectangleGroupTransformationContext uniform = factory.create(Arrays.asList(
                new RotatedRectangleShape(0, 0, 0.2, 0.4, 30), new RotatedRectangleShape(0.5, 0, 0.2, 0.4, 210)), 0);
        BoundingBoxTransformationInput input = uniform.getBoundingBoxInput();
        BoundScalingHandle handle = uniform.getBoundScalingHandle();
        assertFalse(handle.isBoundScale());
        input.setWidth(input.getWidth() * 2);
        double height = input.getHeight();
        handle.setBoundScale(true);
        input.setHeight(height * 2);
        // Width keeps its 2:1 scale against the height; the displays' 0.4 height caps the scale at 2.5
        assertEquals(4, uniform.getRelativeInput().getScaleX(), 1e-9);
        assertEquals(2, uniform.getRelativeInput().getScaleY(), 1e-9);
        assertEquals(2.5, uniform.getRelativeInput().getConstraint().getSizeParameterRange2().getMaximum(), 1e-9);

        RectangleGroupTransformationContext mixed = factory.create(Arrays.asList(
                new RotatedRectangleShape(0, 0, 0.2, 0.4, 0), new RotatedRectangleShape(0.5, 0, 0.2, 0.4, 45)), 0);
        assertFalse(mixed.getRectangleGroup().isUniform());
        assertTrue(mixed.getBoundScalingHandle().isAlwaysBoundScale());
        assertThrows(IllegalStateException.class, () -> mixed.getBoundScalingHandle().setBoundScale(false));
        mixed.getRelativeInput().setScaleX(2);
        RotatedRectangleShape second = mixed.getTransformedRectangles().get(1);
        assertEquals(0.8, second.getHeight(), 1e-9);
        // The scaled rectangle keeps the same place relative to the scaled box
        Point2D.Double centreBefore = new RotatedRectangleShape(0.5, 0, 0.2, 0.4, 45).getPoint(0.5, 0.5);
        double cx = mixed.getBoundingBoxInput().getPositionX();
        double cy = mixed.getBoundingBoxInput().getPositionY();
        Point2D.Double centreAfter = second.getPoint(0.5, 0.5);
        assertEquals(2 * (centreBefore.x - cx), centreAfter.x - cx, 1e-9);
        assertEquals(2 * (centreBefore.y - cy), centreAfter.y - cy, 1e-9);
    }
}
