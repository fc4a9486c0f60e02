// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.group;

import com.ixvitix.api.geometry.RotatedRectangleShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rectangles of a group as they were when its transformation started.
 */
public class RectangleGroup {

    private static final double EPSILON = 1e-9;

    private final List<RotatedRectangleShape> shapes;

    public RectangleGroup(List<RotatedRectangleShape> shapes) {
        List<RotatedRectangleShape> copies = new ArrayList<>(shapes.size());
        for (RotatedRectangleShape shape : shapes) {
            copies.add(shape.copy());
        }
        this.shapes = Collections.unmodifiableList(copies);
    }

    public List<RotatedRectangleShape> getShapes() {
        return shapes;
    }

    /**
     * True when all rectangles lie along the same axes (angles equal modulo 180 degrees), so that
     * width and height may be scaled apart without shearing any of them.
     */
    public boolean isUniform() {
        double first = shapes.get(0).getAngleDegrees();
        for (RotatedRectangleShape shape : shapes) {
            double diff = ((shape.getAngleDegrees() - first) % 180 + 180) % 180;
            if (diff > EPSILON && diff < 180 - EPSILON) {
                return false;
            }
        }
        return true;
    }
}
