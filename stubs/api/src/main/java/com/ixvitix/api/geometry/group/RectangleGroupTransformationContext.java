// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.group;

import com.ixvitix.api.geometry.GeometryUtils;
import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationConstraint;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationConstraint;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationInput;
import com.ixvitix.api.geometry.scaling.BoundScalingHandle;
import com.ixvitix.api.range.DoubleRange;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Transforms a group of rectangles as one: the group's bounding box (along the axes of a reference
 * rectangle) is moved, scaled along its own axes and turned about its centre, and every rectangle
 * follows. The transformation is read and set through two inputs over the same state: the bounding
 * box itself, or changes relative to the start. A group whose rectangles do not share their axes
 * can only be scaled bound (both axes by the same factor), or its rectangles would shear.
 */
public class RectangleGroupTransformationContext {

    private final RectangleGroup group;
    private final boolean uniform;
    private final double frameAngle;
    private final double startCenterX;
    private final double startCenterY;
    private final double startWidth;
    private final double startHeight;
    private final double scaleLimitX;
    private final double scaleLimitY;
    private final double minimumPosition;
    private final double maximumPosition;
    private final double angleLimit;

    private double centerX;
    private double centerY;
    private double scaleX = 1;
    private double scaleY = 1;
    private double turn;
    private boolean bound;
    private double boundRatio = 1;
    private boolean destroyed;

    private final BoundingBoxTransformationInput boundingBoxInput = new BoundingBoxInput();
    private final RelativeTransformationInput relativeInput = new RelativeInput();
    private final BoundScalingHandle boundScalingHandle = new Handle();

    /**
     * @param maximumSize the largest width and height that scaling may give any rectangle
     * @param minimumPosition, maximumPosition the range of the bounding box centre
     * @param angleLimit the bounding box angle stays within [-angleLimit, angleLimit]
     */
    public RectangleGroupTransformationContext(RectangleGroup group, int referenceIndex, double maximumSize,
            double minimumPosition, double maximumPosition, double angleLimit) {
        List<RotatedRectangleShape> shapes = group.getShapes();
        if (shapes.isEmpty()) {
            throw new IllegalArgumentException("A group needs at least one rectangle");
        }
        this.group = group;
        this.uniform = group.isUniform();
        this.bound = !uniform;
        this.frameAngle = shapes.get(referenceIndex).getAngleDegrees();
        this.minimumPosition = minimumPosition;
        this.maximumPosition = maximumPosition;
        this.angleLimit = angleLimit;

        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        double limitX = Double.POSITIVE_INFINITY, limitY = Double.POSITIVE_INFINITY;
        for (RotatedRectangleShape shape : shapes) {
            for (Point2D.Double v : shape.getVertices()) {
                Point2D.Double p = GeometryUtils.rotate(0, 0, v.x, v.y, -frameAngle);
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
            double w = Math.abs(shape.getWidth());
            double h = Math.abs(shape.getHeight());
            if (uniform) {
                limitX = Math.min(limitX, maximumSize / w);
                limitY = Math.min(limitY, maximumSize / h);
            } else {
                limitX = Math.min(limitX, maximumSize / Math.max(w, h));
                limitY = limitX;
            }
        }
        Point2D.Double center = GeometryUtils.rotate(0, 0, (minX + maxX) / 2, (minY + maxY) / 2, frameAngle);
        this.startCenterX = center.x;
        this.startCenterY = center.y;
        this.centerX = center.x;
        this.centerY = center.y;
        this.startWidth = maxX - minX;
        this.startHeight = maxY - minY;
        // The start (scale 1) is always allowed; a size of zero cannot grow, so its limit is moot
        this.scaleLimitX = Double.isInfinite(limitX) ? 1 : Math.max(1, limitX);
        this.scaleLimitY = Double.isInfinite(limitY) ? 1 : Math.max(1, limitY);
    }

    public RectangleGroup getRectangleGroup() {
        return group;
    }

    public BoundScalingHandle getBoundScalingHandle() {
        return boundScalingHandle;
    }

    public BoundingBoxTransformationInput getBoundingBoxInput() {
        checkAlive();
        return boundingBoxInput;
    }

    public RelativeTransformationInput getRelativeInput() {
        checkAlive();
        return relativeInput;
    }

    /**
     * The group's rectangles under the current transformation, in the group's order; each keeps its
     * anchor offsets.
     */
    public List<RotatedRectangleShape> getTransformedRectangles() {
        checkAlive();
        List<RotatedRectangleShape> result = new ArrayList<>();
        for (RotatedRectangleShape shape : group.getShapes()) {
            Point2D.Double local = GeometryUtils.rotate(0, 0, shape.getX() - startCenterX, shape.getY() - startCenterY,
                    -frameAngle);
            Point2D.Double anchor = GeometryUtils.rotate(centerX, centerY, local.x * scaleX, local.y * scaleY,
                    frameAngle + turn);
            result.add(new RotatedRectangleShape(anchor.x, anchor.y, shape.getWidth() * scaleX,
                    shape.getHeight() * scaleY, shape.getAngleDegrees() + turn, shape.getAnchorOffsetX(),
                    shape.getAnchorOffsetY()));
        }
        return result;
    }

    /**
     * Ends the context; its inputs and results are no longer available.
     */
    public void destroy() {
        destroyed = true;
    }

    private void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("Transformation context is destroyed");
        }
    }

    private double maximumScaleX() {
        return bound ? Math.min(scaleLimitX, scaleLimitY / boundRatio) : scaleLimitX;
    }

    private double maximumScaleY() {
        return bound ? Math.min(scaleLimitY, scaleLimitX * boundRatio) : scaleLimitY;
    }

    private void setScaleX(double value) {
        scaleX = clamp(value, 0, maximumScaleX());
        if (bound) {
            scaleY = scaleX * boundRatio;
        }
    }

    private void setScaleY(double value) {
        scaleY = clamp(value, 0, maximumScaleY());
        if (bound) {
            scaleX = scaleY / boundRatio;
        }
    }

    private void setPosition(double x, double y) {
        centerX = clamp(x, minimumPosition, maximumPosition);
        centerY = clamp(y, minimumPosition, maximumPosition);
    }

    private void setAngle(double angleDegrees) {
        turn = clamp(angleDegrees, -angleLimit, angleLimit) - frameAngle;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private class BoundingBoxInput implements BoundingBoxTransformationInput {

        @Override
        public BoundingBoxTransformationConstraint getConstraint() {
            DoubleRange position = new DoubleRange(minimumPosition, maximumPosition);
            return new BoundingBoxTransformationConstraint(position, position,
                    new DoubleRange(0, startWidth * maximumScaleX()), new DoubleRange(0, startHeight * maximumScaleY()),
                    new DoubleRange(-angleLimit, angleLimit));
        }

        @Override
        public double getPositionX() {
            return centerX;
        }

        @Override
        public double getPositionY() {
            return centerY;
        }

        @Override
        public double getWidth() {
            return startWidth * scaleX;
        }

        @Override
        public double getHeight() {
            return startHeight * scaleY;
        }

        @Override
        public double getAngleDegrees() {
            return frameAngle + turn;
        }

        @Override
        public void setPositionX(double x) {
            setPosition(x, centerY);
        }

        @Override
        public void setPositionY(double y) {
            setPosition(centerX, y);
        }

        @Override
        public void setWidth(double width) {
            if (startWidth > 0) {
                setScaleX(width / startWidth);
            }
        }

        @Override
        public void setHeight(double height) {
            if (startHeight > 0) {
                setScaleY(height / startHeight);
            }
        }

        @Override
        public void setAngleDegrees(double angleDegrees) {
            setAngle(angleDegrees);
        }
    }

    private class RelativeInput implements RelativeTransformationInput {

        @Override
        public AgnosticTransformationConstraint getConstraint() {
            return new AgnosticTransformationConstraint(
                    new DoubleRange(minimumPosition - startCenterX, maximumPosition - startCenterX),
                    new DoubleRange(minimumPosition - startCenterY, maximumPosition - startCenterY),
                    new DoubleRange(0, maximumScaleX()), new DoubleRange(0, maximumScaleY()),
                    new DoubleRange(-angleLimit - frameAngle, angleLimit - frameAngle));
        }

        @Override
        public double getOffsetX() {
            return centerX - startCenterX;
        }

        @Override
        public double getOffsetY() {
            return centerY - startCenterY;
        }

        @Override
        public double getScaleX() {
            return scaleX;
        }

        @Override
        public double getScaleY() {
            return scaleY;
        }

        @Override
        public double getRotationDegrees() {
            return turn;
        }

        @Override
        public void setOffsetX(double offsetX) {
            setPosition(startCenterX + offsetX, centerY);
        }

        @Override
        public void setOffsetY(double offsetY) {
            setPosition(centerX, startCenterY + offsetY);
        }

        @Override
        public void setScaleX(double value) {
            RectangleGroupTransformationContext.this.setScaleX(value);
        }

        @Override
        public void setScaleY(double value) {
            RectangleGroupTransformationContext.this.setScaleY(value);
        }

        @Override
        public void setRotationDegrees(double rotationDegrees) {
            setAngle(frameAngle + rotationDegrees);
        }
    }

    private class Handle implements BoundScalingHandle {

        @Override
        public boolean isAlwaysBoundScale() {
            return !uniform;
        }

        @Override
        public boolean isBoundScale() {
            return bound;
        }

        @Override
        public void setBoundScale(boolean newBound) {
            if (!newBound && !uniform) {
                throw new IllegalStateException("Rectangles of different angles can only be scaled bound");
            }
            if (newBound && !bound && scaleX > 0 && scaleY > 0) {
                boundRatio = scaleY / scaleX;
            }
            bound = newBound;
        }
    }
}
