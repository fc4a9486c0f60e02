// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.agnostic;

/**
 * The parameter values of an input at the moment the snapshot was taken.
 */
public class AgnosticTransformationInputSnapshot {

    private final double locationParameter1;
    private final double locationParameter2;
    private final double sizeParameter1;
    private final double sizeParameter2;
    private final double rotationParameter;

    public AgnosticTransformationInputSnapshot(AgnosticTransformationInput input) {
        this.locationParameter1 = input.getLocationParameter1();
        this.locationParameter2 = input.getLocationParameter2();
        this.sizeParameter1 = input.getSizeParameter1();
        this.sizeParameter2 = input.getSizeParameter2();
        this.rotationParameter = input.getRotationParameter();
    }

    public double getLocationParameter1() {
        return locationParameter1;
    }

    public double getLocationParameter2() {
        return locationParameter2;
    }

    public double getSizeParameter1() {
        return sizeParameter1;
    }

    public double getSizeParameter2() {
        return sizeParameter2;
    }

    public double getRotationParameter() {
        return rotationParameter;
    }
}
