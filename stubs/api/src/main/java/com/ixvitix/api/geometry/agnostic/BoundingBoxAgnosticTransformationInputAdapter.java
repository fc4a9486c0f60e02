// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.agnostic;

import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationConstraint;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationInput;

/**
 * Bounding-box input as agnostic parameters: location = centre x/y, size = width/height,
 * rotation = angle in degrees.
 */
public class BoundingBoxAgnosticTransformationInputAdapter implements AgnosticTransformationInput {

    private final BoundingBoxTransformationInput input;

    public BoundingBoxAgnosticTransformationInputAdapter(BoundingBoxTransformationInput input) {
        this.input = input;
    }

    @Override
    public AgnosticTransformationConstraint getConstraint() {
        BoundingBoxTransformationConstraint c = input.getConstraint();
        return new AgnosticTransformationConstraint(c.getPositionRangeX(), c.getPositionRangeY(),
                c.getWidthRange(), c.getHeightRange(), c.getAngleDegreesRange());
    }

    @Override
    public double getLocationParameter1() {
        return input.getPositionX();
    }

    @Override
    public double getLocationParameter2() {
        return input.getPositionY();
    }

    @Override
    public double getSizeParameter1() {
        return input.getWidth();
    }

    @Override
    public double getSizeParameter2() {
        return input.getHeight();
    }

    @Override
    public double getRotationParameter() {
        return input.getAngleDegrees();
    }

    @Override
    public void setLocationParameter1(double value) {
        input.setPositionX(value);
    }

    @Override
    public void setLocationParameter2(double value) {
        input.setPositionY(value);
    }

    @Override
    public void setSizeParameter1(double value) {
        input.setWidth(value);
    }

    @Override
    public void setSizeParameter2(double value) {
        input.setHeight(value);
    }

    @Override
    public void setRotationParamter(double value) {
        input.setAngleDegrees(value);
    }
}
