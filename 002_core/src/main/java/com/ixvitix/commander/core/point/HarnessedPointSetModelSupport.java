/*
 * Implements point set operations on top of one harness per grid point. Subclasses supply the
 * harnesses through harnessForPoint, along with the active state and grid size. Public methods
 * check that the model is active and that each coordinate lies in the grid, then delegate to
 * internal versions that call the harnesses. Group operations run between startBulkChange and
 * finishBulkChange, and group offers first shift the whole set by one common clamp offset.
 */
package com.ixvitix.commander.core.point;

import com.ixvitix.api.error.ImplementationError;

import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class HarnessedPointSetModelSupport extends PointSetModelSupport {
	
	protected abstract boolean isActive();
	
	protected abstract int getActiveGridWidth();
	protected abstract int getActiveGridHeight();

	protected abstract PointHarness harnessForPoint(Point coords);
	
	protected abstract boolean startBulkChange();
	protected abstract void finishBulkChange(boolean wasOwnBulk);
	
	@Override
	public int getPointGridWidth() {
		// An inactive model reports a 0 by 0 grid, so validateCoords would reject every
		// coordinate.
		return (isActive() ? getActiveGridWidth() : 0);
	}
	
	@Override
	public int getPointGridHeight() {
		return (isActive() ? getActiveGridHeight() : 0);
	}

	@Override
	public Point2D.Double getPoint(Point coords, boolean absolute) {
		validateActive();
		validateCoords(coords);
		return harnessForPoint(coords).getPoint(absolute);
	}

	@Override
	public Point2D.Double clampPoint(Point coords, Point2D.Double value) {
		validateActive();
		validateCoords(coords);
		return harnessForPoint(coords).clampPoint(value);
	}

	@Override
	public Point2D.Double[] clampPoints(Point[] coords, Point2D.Double[] values) {
		// Checked before the active state, so mismatched arrays fail with IllegalArgumentException
		// even on an inactive model.
		if (coords.length != values.length) {
			throw new IllegalArgumentException("Arrays must be same size");
		}
		validateActive();
		for (Point point : coords) {
			validateCoords(point);
		}
		return clampPointsInternal(coords, values);
	}
	
	/**
	 * Finds one offset per axis that brings every point within its harness limits and subtracts it
	 * from all points, keeping their relative layout. For example, values (10,5) and (12,5)
	 * clamped to (8,5) and (12,5) give an x offset of 2, so the result is (8,5) and (10,5). When
	 * nothing needs clamping, including for empty arrays, the input array itself is returned.
	 */
	protected Point2D.Double[] clampPointsInternal(Point[] coords, Point2D.Double[] values) {
		Point2D.Double cumulativeClamp = new Point2D.Double();
		for (int i = 0; i < coords.length; ++i) {
			Point2D.Double clampedPoint = harnessForPoint(coords[i]).clampPoint(values[i]);
			if (!clampedPoint.equals(values[i])) {
				Point2D.Double clampOffset = new Point2D.Double(values[i].x - clampedPoint.x, values[i].y - clampedPoint.y);
				// On each axis the offset with the largest magnitude wins, and offsets of opposite
				// sign cannot be combined.
				if (clampOffset.x != 0) {
					// Need correction
					if (cumulativeClamp.x == 0) {
						// We were not previously clamped, so take it all
						cumulativeClamp.x = clampOffset.x;
					} else {
						// Check whether we would have to go in the opposite direction to all previous points
						if (Math.signum(cumulativeClamp.x) != Math.signum(clampOffset.x)) {
							throw new IllegalArgumentException("Point set cannot be clamped - points require different adjustment directions (x)");
						}
						// See if we've been clamped more, as in that case we'll now take that as the clamp
						if (Math.abs(clampOffset.x) > Math.abs(cumulativeClamp.x)) {
							cumulativeClamp.x = clampOffset.x;
						}
					}
				}
				if (clampOffset.y != 0) {
					// Need correction
					if (cumulativeClamp.y == 0) {
						// We were not previously clamped, so take it all
						cumulativeClamp.y = clampOffset.y;
					} else {
						// Check whether we would have to go in the opposite direction to all previous points
						if (Math.signum(cumulativeClamp.y) != Math.signum(clampOffset.y)) {
							throw new IllegalArgumentException("Point set cannot be clamped - points require different adjustment directions (y)");
						}
						// See if we've been clamped more, as in that case we'll now take that as the clamp
						if (Math.abs(clampOffset.y) > Math.abs(cumulativeClamp.y)) {
							cumulativeClamp.y = clampOffset.y;
						}
					}
				}
			}
		}
		// If no clamping needed
		if ((cumulativeClamp.x == 0) && (cumulativeClamp.y == 0)) {
			// Leave unchanged
			return values;
		}
		// Do the clamping
		Point2D.Double[] result = new Point2D.Double[coords.length];
		for (int i = 0; i < coords.length; ++i) {
			result[i] = new Point2D.Double(values[i].x, values[i].y);
			// Remove the clamp
			result[i].x -= cumulativeClamp.x;
			result[i].y -= cumulativeClamp.y;
		}
		return result;
	}

	@Override
	public boolean offerPoint(Point coords, Point2D.Double value) {
		validateActive();
		validateCoords(coords);
		return offerPointInternal(coords, value);
	}
	
	/**
	 * True only if the harness kept the value exactly as offered; any clamping it applied makes
	 * this false.
	 */
	private boolean offerPointInternal(Point coords, Point2D.Double value) {
		Point2D.Double outPoint = harnessForPoint(coords).offerPoint(value);
		return outPoint.equals(value);
	}

	@Override
	public boolean[] offerPoints(Point[] coords, Point2D.Double[] values, boolean asGroup) {
		if (coords.length != values.length) {
			throw new IllegalArgumentException("Arrays must be same size");
		}
		validateActive();
		for (Point point : coords) {
			validateCoords(point);
		}
		boolean[] result = new boolean[coords.length];
		// The returned flag is passed back in the finally block, so the bulk change is finished
		// even when an offer throws.
		boolean ownBulk = startBulkChange();
		try {
			if (asGroup) {
				// The jointly clamped points are expected to be accepted unchanged, so a rejection
				// is treated as an internal error.
				Point2D.Double[] clampedPoints = clampPointsInternal(coords, values);
				for (int i = 0; i < coords.length; ++i) {
					result[i] = offerPointInternal(coords[i], clampedPoints[i]);
					if (!result[i]) {
						throw new ImplementationError("Point re-clamped after being clamped as a group");
					}
				}
			} else {
				for (int i = 0; i < coords.length; ++i) {
					// Without grouping, each point is offered on its own and may be clamped; its
					// result entry records whether it kept its value.
					result[i] = offerPointInternal(coords[i], values[i]);
				}
			}
		} finally {
			finishBulkChange(ownBulk);
		}
		return result;
	}

	@Override
	public void resetPoint(Point coords) {
		validateActive();
		validateCoords(coords);
		resetPointInternal(coords);
	}
	
	private void resetPointInternal(Point coords) {
		harnessForPoint(coords).reset();
	}

	@Override
	public void resetPoints(Point[] coords) {
		// Here coordinates are checked before the active state, so on an inactive model the 0-wide
		// grid makes a non-empty array fail with IndexOutOfBoundsException first.
		for (Point point : coords) {
			validateCoords(point);
		}
		validateActive();
		boolean ownBulk = startBulkChange();
		try {
	        for (int i = 0; i < coords.length; ++i) {
	        	resetPointInternal(coords[i]);
	        }
		} finally {
			finishBulkChange(ownBulk);
		}
	}

	protected void validateActive() throws IllegalStateException {
		if (!isActive()) {
			throw new IllegalStateException("Not active");
		}
	}
	
	protected void validateCoords(Point coords) throws IndexOutOfBoundsException {
		if ((coords.x < 0) || (coords.x >= getPointGridWidth())) {
			throw new IndexOutOfBoundsException("X index " + coords.x + " is out of bounds");
		}
		if ((coords.y < 0) || (coords.y >= getPointGridHeight())) {
			throw new IndexOutOfBoundsException("Y index " + coords.y + " is out of bounds");
		}
	}
	
}
