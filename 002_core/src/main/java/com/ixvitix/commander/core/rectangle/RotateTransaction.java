/*
 * Transaction that rotates an area about an axis by an offered radian increment.
 */
package com.ixvitix.commander.core.rectangle;

import java.awt.geom.Point2D;

public interface RotateTransaction extends Transaction {

	Point2D.Double getAxis();
	
	double getIncrementRadians();
	
	boolean offerIncrementRadians(double incrementRadians);
}
