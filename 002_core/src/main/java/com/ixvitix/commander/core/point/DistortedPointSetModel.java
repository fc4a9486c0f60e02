/*
 * Adds two lookups that return distorted positions, one by grid coordinates and one for a primary
 * point.
 */
package com.ixvitix.commander.core.point;

import java.awt.Point;
import java.awt.geom.Point2D;

public interface DistortedPointSetModel extends PointSetModel {
	Point2D.Double getDistortedPoint(Point coords);
	Point2D.Double getDistortedForPrimary(Point2D.Double value);
};
