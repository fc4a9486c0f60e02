// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.group;

import com.ixvitix.api.geometry.agnostic.AgnosticTransformationConstraint;

/**
 * A group transformation given against the group as it was at the start: offset of its centre,
 * scale factors along its bounding box axes and turn in degrees. Setters clamp to the constraint;
 * under bound scaling a scale setter moves the other scale too.
 */
public interface RelativeTransformationInput {

    AgnosticTransformationConstraint getConstraint();

    double getOffsetX();

    double getOffsetY();

    double getScaleX();

    double getScaleY();

    double getRotationDegrees();

    void setOffsetX(double offsetX);

    void setOffsetY(double offsetY);

    void setScaleX(double scaleX);

    void setScaleY(double scaleY);

    void setRotationDegrees(double rotationDegrees);
}
