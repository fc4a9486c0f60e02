/*
 * Models a rectangle given by its bottom-left corner (x, y), width, height and a rotation about
 * that corner, flagged at construction as pixel space and passive. The anchor, corners, center and
 * rotation transform are built lazily into caches and reused until an invalidate call clears them.
 * Every mouse handler and offerXY is empty, so interaction cannot move, rotate or resize the area;
 * here its geometry changes through setData, setWidth and setHeight.
 */
package com.ixvitix.commander.core.rectangle.display;

import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleCorner;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PixelSpaceArea extends AbstractRectangularArea {

	private static final Logger log = LoggerFactory
			.getLogger(PixelSpaceArea.class);

	public static final String FLAG_PIXEL_SPACE = "pixelSpace";

	public PixelSpaceArea(int id) {
		super(id);
		setFlag(FLAG_PIXEL_SPACE, true);
		setFlag("passive", true);
	}

	public void setWidth(double width) {
		if (this.width != width) {
			this.width = width;
			invalidateExtent(true);
		}
	}

	public void setHeight(double height) {
		if (this.height != height) {
			this.height = height;
			invalidateExtent(true);
		}
	}

	/**
	 * Assigns all four values and, if any of them differed, calls invalidateAll once rather than
	 * once per field.
	 */
	public void setData(double x, double y, double width, double height) {

		boolean changed = false;

		if (this.x != x) {
			this.x = x;
			changed = true;
		}
		if (this.y != y) {
			this.y = y;
			changed = true;
		}
		if (this.width != width) {
			this.width = width;
			changed = true;
		}
		if (this.height != height) {
			this.height = height;
			changed = true;
		}
		if (changed) {
			invalidateAll(true);
		}
	}

	@Override
	protected Point2D.Double getBottomLeftCorner() {
		if (bottomLeftCornerCache == null) {
			bottomLeftCornerCache = new Point2D.Double(x, y);
		}
		return bottomLeftCornerCache;
	}

	@Override
	public Point2D.Double getAnchorLocation() {
		return getBottomLeftCorner();
	}

	@Override
	public AffineTransform getRotationTransform() {
		if (rotationTxCache == null) {
			Point2D.Double bottomLeftCorner = getBottomLeftCorner();
			rotationTxCache = AffineTransform.getRotateInstance(
					getRotationRadians(), bottomLeftCorner.x,
					bottomLeftCorner.y);
		}
		return rotationTxCache;
	}

	/**
	 * Bottom-left is the rotation pivot, so it stays unrotated and is the same cached instance
	 * returned by getBottomLeftCorner; the other three corners are rotated in place. Example: x =
	 * 0, y = 0, width 10, height 5 rotated 90 degrees sends bottom-right (10, 0) to (0, 10) and
	 * top-right (10, 5) to (-5, 10).
	 */
	@Override
	protected Map<RectangleCorner, Point2D.Double> getCornerMap() {

		if (cornerCache == null) {

			cornerCache = new EnumMap<>(RectangleCorner.class);

			Point2D.Double bottomLeft = getBottomLeftCorner();
			Point2D.Double bottomRight = new Point2D.Double(x + width, y);
			Point2D.Double topLeft = new Point2D.Double(x, y + height);
			Point2D.Double topRight = new Point2D.Double(x + width, y + height);

			AffineTransform tx = getRotationTransform();
			tx.transform(bottomRight, bottomRight);
			tx.transform(topLeft, topLeft);
			tx.transform(topRight, topRight);

			cornerCache.put(RectangleCorner.BOTTOM_LEFT, bottomLeft);
			cornerCache.put(RectangleCorner.BOTTOM_RIGHT, bottomRight);
			cornerCache.put(RectangleCorner.TOP_LEFT, topLeft);
			cornerCache.put(RectangleCorner.TOP_RIGHT, topRight);
		}
		return cornerCache;
	}

	/**
	 * The view flag is ignored; the corner comes from the same cached model coordinates either
	 * way.
	 */
	@Override
	public Point2D.Double getCorner(RectangleCorner corner, boolean view) {
		return getCornerMap().get(corner);
	}

	/**
	 * The unrotated center is (x + width / 2, y + height / 2), then rotated about bottom-left; in
	 * the example above (5, 2.5) becomes (-2.5, 5).
	 */
	@Override
	public Point2D.Double getCenter(boolean view) {
		if (centerCache == null) {
			centerCache = new Point2D.Double(x + width / 2, y + height / 2);

			AffineTransform tx = getRotationTransform();
			tx.transform(centerCache, centerCache);
		}
		return centerCache;
	}
	
	@Override
    public double getX() {
        return super.getX();
	}
	
	@Override
    public double getY() {
        return super.getY();
	}

	@Override
	public void mouseNewInteraction(Point2D.Double point) {
	}
	
	@Override
	public void mouseDragged(Point2D.Double delta, Point2D.Double startPoint,
			boolean isMetaMaskPressed, boolean isAltMaskPressed) {
	}

	@Override
	public void mouseRotated(double deltaDegrees, boolean snap,
			boolean isAltMaskPressed) {
	}

	@Override
	public void mouseResized(Point2D.Double delta, Point2D.Double deltaView,
			RectangleInteractionType type, boolean snap,
			boolean isAltMaskPressed) {
	}

	@Override
	public void offerXY(double x2, double y2) {
	}

}
