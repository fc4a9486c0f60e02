/*
 * Describes a grid of adjustable points on a plane. Callers read, clamp, offer and reset points by
 * integer grid coordinates, singly or as arrays, and can listen for point set events and property
 * changes. Offer methods report acceptance as booleans, while clamp methods return adjusted
 * values.
 */
package com.ixvitix.commander.core.point;

import com.ixvitix.commander.core.plane.PlaneModel;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;

public interface PointSetModel extends PlaneModel {
	int getPointGridWidth();

	int getPointGridHeight();

	Point2D.Double getPoint(Point coords, boolean absolute);

	Point2D.Double clampPoint(Point coords, Point2D.Double value);

	Point2D.Double[] clampPoints(Point[] coords, Point2D.Double[] values);

	boolean offerPoint(Point coords, Point2D.Double value);

	boolean[] offerPoints(Point[] coords, Point2D.Double[] values, boolean asGroup);

	void resetPoint(Point coords);

	void resetPoints(Point[] coords);

	void addPointSetListener(PointSetListener psl);
	
	void removePointSetListener(PointSetListener psl);
	
	void addPropertyChangeListener(PropertyChangeListener pcl);
	
	void removePropertyChangeListener(PropertyChangeListener pcl);
	
}
