/*
 * Reads, clamps, offers or resets the value of a single grid point.
 */
package com.ixvitix.commander.core.point;

import java.awt.geom.Point2D;

public interface PointHarness {
	Point2D.Double getPoint(boolean absolute);
	Point2D.Double clampPoint(Point2D.Double point);
	Point2D.Double offerPoint(Point2D.Double point);
	void reset();
};
