/*
 * Base for harnesses that place their grid point at a fixed offset in the primary plane and turn
 * relative values into absolute ones.
 */
package com.ixvitix.commander.core.point;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class PointHarnessSupport implements PointHarness {

	protected final Point coords;
	protected final double offsetX;
	protected final double offsetY;
	
	protected PointHarnessSupport(Point coords, Rectangle2D.Double primaryPlane, int gridWidth, int gridHeight) {
		this.coords = coords;
     	// A width of 100 with gridWidth 5 spaces points 25 apart, so coords.x 2 gives offsetX 50.
     	this.offsetX = coords.x * (primaryPlane.width / (gridWidth - 1));
     	this.offsetY = coords.y * (primaryPlane.height / (gridHeight - 1));
	}

	protected Point2D.Double toAbsolute(Double[] value) {
     	Point2D.Double point = new Point2D.Double();
     	point.x = offsetX + value[0];
     	point.y = offsetY + value[1];
     	return point;
	}

}
