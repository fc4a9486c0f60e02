// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.boundingbox;

/**
 * A group transformation given as the group's bounding box: its centre, size and angle. Setters
 * clamp to the constraint; under bound scaling a size setter moves the other size too.
 */
public interface BoundingBoxTransformationInput {

    BoundingBoxTransformationConstraint getConstraint();

    double getPositionX();

    double getPositionY();

    double getWidth();

    double getHeight();

    double getAngleDegrees();

    void setPositionX(double x);

    void setPositionY(double y);

    void setWidth(double width);

    void setHeight(double height);

    void setAngleDegrees(double angleDegrees);
}
