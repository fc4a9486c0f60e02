package com.ixvitix.commander.core.rectangle.view;

import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns pointer angles around the rectangle anchor into a cumulative rotation in degrees, counting
 * whole turns so the result can go past one revolution within cycle limits.
 */
public class RectangleRotator {
	/**
	 * Logger
	 */
	private final Logger log = LoggerFactory.getLogger(RectangleRotator.class);

	/**
	 * 360 degrees value
	 */
	private static final double TWO_PI = 360;
	/**
	 * Slow rotation cycles amount
	 */
	private static final double SLOW_ROUND_CYCLES_AMOUNT = 4;
	/**
	 * Top limit of fast rotation
	 */
	private static final int FAST_ROUND_TOP_LIMIT = 3;
	/**
	 * Bottom limit of fast rotation
	 */
	private static final int FAST_ROUND_BOTTOM_LIMIT = 0;
	/**
	 * Top limit of slow rotation
	 */
	private static final int SLOW_ROUND_TOP_LIMIT = 6;
	/**
	 * Bottom limit of slow rotation
	 */
	private static final int SLOW_ROUND_BOTTOM_LIMIT = -3;

	/**
	 * Related rectangle
	 */
	private final AbstractRectangularArea rectangle;
	/**
	 * First rotation angle of rotation operation
	 */
	private double initialRotation;
	/**
	 * Original rectangle rotation
	 */
	private double originalRectangleRotation;
	/**
	 * Current cycle of rotation
	 */
	private int cycle;
	/**
	 * Original rotation cycle at start of rotation operation
	 */
	private int originalCycle;
	/**
	 * Current quarter of rectangle radius
	 */
	private int quarter;
	/**
	 * Previous quarter of rectangle radius
	 */
	private int prevQuarter;
	/**
	 * Shift modifier key state during rectangle rotation
	 */
	private boolean shiftPressed;
	/**
	 * Top limit of rotation
	 */
	private final int rotationTopLimit;
	/**
	 * Bottom limit of rotation
	 */
	private final int rotationBottomLimit;

	/**
	 * Create an instance of {@link RectangleRotator}
	 * 
	 * @param initialMouseEvent  First operation mouse event
	 * @param rectangle          Related rectangle
	 * @param normalizedPoint    Normalized value of initial point
	 */
	public RectangleRotator(MouseEvent initialMouseEvent, AbstractRectangularArea rectangle,
			Point2D.Double normalizedPoint) {
		this.rectangle = rectangle;
		// Limits are fixed at construction; toggling shift later takes effect only through a new
		// rotator, which the mouse handler creates.
		if (initialMouseEvent.isShiftDown()) {
			this.shiftPressed = true;
			this.rotationTopLimit = SLOW_ROUND_TOP_LIMIT;
			this.rotationBottomLimit = SLOW_ROUND_BOTTOM_LIMIT;
		} else {
			this.shiftPressed = false;
			this.rotationTopLimit = FAST_ROUND_TOP_LIMIT;
			this.rotationBottomLimit = FAST_ROUND_BOTTOM_LIMIT;
		}
		// This must come before calcRotation, which reads originalRectangleRotation and the
		// quarter set here.
		initializeRotationValues(rectangle.getRotation());
		this.initialRotation = calcRotation(normalizedPoint, rectangle.getAnchorLocation());
		this.originalRectangleRotation = rectangle.getRotation();
		this.originalCycle = cycle;
	}

	/**
	 * Get shift modifier key state
	 * 
	 * @return Shift modifier key state
	 */
	public boolean isShiftPressed() {
		return this.shiftPressed;
	}

	/**
	 * Set the shift modifier key state
	 * 
	 * @param shiftPressed Shift modifier key state
	 */
	public void setShiftPressed(boolean shiftPressed) {
		this.shiftPressed = shiftPressed;
	}

	/**
	 * Get actual rectangle rotation value.
	 * 
	 * @param e               Current mouse event
	 * @param normalizedPoint Normalized point value of current event
	 * @return Actual rectangle rotation value
	 */
	public double processMouseEvent(MouseEvent e, Point2D.Double normalizedPoint) {
		double currentRotation = calcRotation(normalizedPoint, rectangle.getAnchorLocation());
		// The result is the pointer's angular travel since the press, relative to the original
		// rotation.
		return adjustRotationFromOriginalValue(currentRotation - initialRotation);
	}

	/**
	 * Initialize the {@link #originalRectangleRotation}, {@link #cycle} and
	 * {@link #quarter} fields
	 * 
	 * @param actualRotation Current rectangle rotation value
	 */
	private void initializeRotationValues(double actualRotation) {
		this.originalRectangleRotation = actualRotation;
		calculateOriginalRotationCycle(this.originalRectangleRotation);
		// Exactly ±360 sits on a cycle edge, so the cycle is pinned to the matching limit.
		if (originalRectangleRotation == -TWO_PI) {
			this.cycle = rotationBottomLimit;
			this.quarter = 2;
		}
		if (originalRectangleRotation == TWO_PI) {
			this.cycle = rotationTopLimit;
			this.quarter = 1;
		}
		if (originalRectangleRotation == 0) {
			this.quarter = 1;
		}
	}

	/**
	 * Calculates the absolute rotation value of passed point
	 * 
	 * @param point  Point to evaluate
	 * @param anchor Rotation anchor
	 * @return Angle of the point around the anchor, in degrees
	 */
	private double calcRotation(Point2D.Double point, Point2D.Double anchor) {
		double angle = calcAngle(point, anchor);
		getRotationState();
		return angle;
	}

	/***
	 * Calculates the angle of a point around the anchor and updates the quarter
	 * 
	 * @param point  Point to evaluate
	 * @param anchor Rotation anchor
	 * @return Angle in the range 0 to 360 degrees
	 */
	private double calcAngle(Point2D.Double point, Point2D.Double anchor) {
		double cathetus1 = point.getY() - anchor.getY();
		double cathetus2 = point.getX() - anchor.getX();
		// A point equal to the anchor gives a zero hypotenuse and NaN angle; no branch matches,
		// and the NaN result passes through.
		double hypotenuse = Math.sqrt(Math.pow(cathetus1, 2) + Math.pow(cathetus2, 2));
		double cosine = cathetus1 / hypotenuse;
		double sine = cathetus2 / hypotenuse;
		double alpha = Math.acos(cosine);
		double beta = Math.asin(sine);
		double angle = Math.toDegrees(alpha);

		// These branches map the angle into 0–360 measured from +Y towards +X. For example, point
		// (1,0) relative to the anchor gives 90 and (0,-1) gives 180.
		if (cosine >= 0 && sine > 0) {
			angle = Math.toDegrees(alpha);
		} else if (cosine < 0 && sine >= 0) {
			angle = Math.toDegrees(beta);
			angle = 180 - angle;
		} else if (cosine <= 0 && sine < 0) {
			angle = Math.toDegrees(-beta);
			angle += 180;
		} else if (cosine > 0 && sine <= 0) {
			angle = Math.toDegrees(alpha);
			angle = 360 - angle;
		}

		calculateQuarter(angle);
		return angle;
	}

	/**
	 * Updates the rotation cycle when the quarter wraps around
	 */
	private void getRotationState() {
		if (prevQuarter != quarter) {
			// Quarter 2 to 1 means crossing the zero line clockwise into a new turn, so the cycle
			// goes up; the opposite crossing brings it down.
			if (prevQuarter == 2 && quarter == 1) {
				cycle++;
			}
			if (prevQuarter == 1 && quarter == 2) {
				cycle--;
			}
		}
	}

	/**
	 * Set the actual quarter value
	 */
	private void calculateQuarter(double angle) {
		// The quarter is taken from the rectangle's would-be rotation, not the raw pointer angle,
		// so cycle wraps line up with rotation 0.
		double midlineAngle = angle + originalRectangleRotation - initialRotation;
		double midCosine = Math.cos(Math.toRadians(midlineAngle));
		double midSine = Math.sin(Math.toRadians(midlineAngle));

		calculatePreviousQuarter();

		if (midCosine >= 0 && midSine > 0) {
			quarter = 1;
		} else if (midCosine < 0 && midSine >= 0) {
			quarter = 4;
		} else if (midCosine <= 0 && midSine < 0) {
			quarter = 3;
		} else if (midCosine > 0 && midSine <= 0) {
			quarter = 2;
		}
	}

	/***
	 * Calculate previous quarter value related to original rotation
	 */
	private void calculatePreviousQuarter() {
		prevQuarter = quarter;
		// Quarter 0 means no quarter yet, on the first calculation; it is derived from the
		// starting offset.
		if (prevQuarter == 0) {
			double origAngle = originalRectangleRotation - initialRotation;
			double posAngle = origAngle;
			while (posAngle < 0) {
				posAngle += TWO_PI;
			}
			if (posAngle > 0 && posAngle < TWO_PI) {
				calculateOriginalRotationCycle(origAngle);
				if (posAngle < TWO_PI / 4) {
					prevQuarter = 1;
				} else if (posAngle < TWO_PI / 2) {
					prevQuarter = 4;
				} else if (posAngle < 3 * TWO_PI / 4) {
					prevQuarter = 3;
				} else {
					prevQuarter = 2;
				}
			}
		}
	}

	/***
	 * Adjusting method of received rotation value
	 * 
	 * @param rotation Rotation relative to the initial rotation
	 * @return Adjusted rotation values
	 */
	private double adjustRotationFromOriginalValue(double rotation) {
		rotation = calculateAngleIn2PiRange(rotation);
		int cycleCoeff = cycle - originalCycle;

		if (originalCycle == rotationTopLimit) {
			cycleCoeff++;
		}

		// An original cycle in the lower half of the range shifts down one turn. For example, with
		// fast limits 0 and 3, (3+0-1)/2 = 1 by integer division, so cycles 0 and 1 subtract one.
		if (originalCycle <= (rotationTopLimit + rotationBottomLimit - 1) / 2) {
			cycleCoeff--;
		}

		if (originalCycle == rotationBottomLimit) {
			cycleCoeff--;
		}

		rotation += TWO_PI * cycleCoeff;
		return rotation;
	}

	/***
	 * Adjusting rotation value to 2PI range
	 * 
	 * @param rotation Received rotation value
	 * @return Adjusted rotation value
	 */
	private double calculateAngleIn2PiRange(double rotation) {
		if (rotation < 0) {
			rotation = TWO_PI + rotation;
		}

		double compositeRotation = rotation + originalRectangleRotation;

		// The composite is kept within 0–360 around the original rotation. For example, original
		// -30 with delta 10 gives -20, so 360 is added to give 370.
		if (compositeRotation < 0) {
			rotation += TWO_PI;
		}

		if (compositeRotation > TWO_PI) {
			rotation -= TWO_PI;
		}

		return rotation;
	}

	/***
	 * Calculates rotation cycle relative to rotation rectangle property
	 * 
	 * @param originalRotation Rectangle original rotation value
	 */
	private void calculateOriginalRotationCycle(double originalRotation) {
		if (!shiftPressed) {
			// Fast mode uses only cycle 1 for negative and 2 for non-negative rotations.
			cycle = (originalRotation < 0) ? 1 : 2;
		} else {
			if (originalRotation < 0) {
				double upperLimit = 0;
				for (int i = 0; i < SLOW_ROUND_CYCLES_AMOUNT; i++) {
					// Slow mode splits each sign into four 90-degree bands. For example, -100 lies
					// in (-180,-90], so i=1 and cycle 0; 200 lies in [180,270), so cycle 4.
					double lowerLimit = -(i + 1) * TWO_PI / SLOW_ROUND_CYCLES_AMOUNT;
					if (originalRotation > lowerLimit && originalRotation <= upperLimit) {
						cycle = 1 - i;
					}
					upperLimit = lowerLimit;
				}
			} else {
				double lowerLimit = 0;
				for (int i = 0; i < SLOW_ROUND_CYCLES_AMOUNT; i++) {
					double upperLimit = (i + 1) * TWO_PI / SLOW_ROUND_CYCLES_AMOUNT;
					if (originalRotation >= lowerLimit && originalRotation < upperLimit) {
						cycle = 2 + i;
					}
					lowerLimit = upperLimit;
				}
			}
		}
	}

}
