// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.agnostic;

/**
 * A transformation seen as two location, two size and one rotation parameter, whatever they mean
 * (a bounding box, or changes relative to the start).
 */
public interface AgnosticTransformationInput {

    AgnosticTransformationConstraint getConstraint();

    double getLocationParameter1();

    double getLocationParameter2();

    double getSizeParameter1();

    double getSizeParameter2();

    double getRotationParameter();

    void setLocationParameter1(double value);

    void setLocationParameter2(double value);

    void setSizeParameter1(double value);

    void setSizeParameter2(double value);

    void setRotationParamter(double value);
}
