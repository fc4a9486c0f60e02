// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.agnostic;

import com.ixvitix.api.geometry.group.RelativeTransformationInput;

/**
 * Relative input as agnostic parameters: location = offset of the centre, size = scale factors,
 * rotation = turn in degrees, all against the group as it was at the start.
 */
public class RelativeAgnosticTransformationInputAdapter implements AgnosticTransformationInput {

    private final RelativeTransformationInput input;

    public RelativeAgnosticTransformationInputAdapter(RelativeTransformationInput input) {
        this.input = input;
    }

    @Override
    public AgnosticTransformationConstraint getConstraint() {
        return input.getConstraint();
    }

    @Override
    public double getLocationParameter1() {
        return input.getOffsetX();
    }

    @Override
    public double getLocationParameter2() {
        return input.getOffsetY();
    }

    @Override
    public double getSizeParameter1() {
        return input.getScaleX();
    }

    @Override
    public double getSizeParameter2() {
        return input.getScaleY();
    }

    @Override
    public double getRotationParameter() {
        return input.getRotationDegrees();
    }

    @Override
    public void setLocationParameter1(double value) {
        input.setOffsetX(value);
    }

    @Override
    public void setLocationParameter2(double value) {
        input.setOffsetY(value);
    }

    @Override
    public void setSizeParameter1(double value) {
        input.setScaleX(value);
    }

    @Override
    public void setSizeParameter2(double value) {
        input.setScaleY(value);
    }

    @Override
    public void setRotationParamter(double value) {
        input.setRotationDegrees(value);
    }
}
