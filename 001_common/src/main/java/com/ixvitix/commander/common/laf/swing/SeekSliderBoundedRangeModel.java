/*
 * Extends Swing's range model with an in point, an out point and an adjusting flag for each, as
 * used by SeekSlider. Every setter fires a change event only when the value actually changes, so
 * listeners can re-read all state on each event.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.DefaultBoundedRangeModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customized bounded range model for SeekSlider class
 */
public class SeekSliderBoundedRangeModel extends DefaultBoundedRangeModel {
	private static final Logger log = LoggerFactory.getLogger(SeekSliderBoundedRangeModel.class);
	/**
	 * Field initialisers run after the superclass constructor, so these start at that model's
	 * defaults, 0 and 100, until a caller sets them.
	 */
	private int in = getMinimum();
	private int out = getMaximum();
	private boolean inAdjusting;
	private boolean outAdjusting;

	public int getIn() {
		return in;
	}

	public void setIn(int in) {
		if (this.in != in) {
			// Only the lower bound is enforced for in.
			if (in < getMinimum()) {
				throw new IllegalArgumentException("In " + in +
					" cannot be smaller than minimum " + getMinimum());
			}

			this.in = in;
			super.fireStateChanged();
		}
	}

	public int getOut() {
		return out;
	}

	public void setOut(int out) {
		if (this.out != out) {
			if (out < getMinimum()) {
				throw new IllegalArgumentException("Out " + out +
					" cannot be smaller than minimum " + getMinimum());
			}

			if (out > getMaximum()) {
				throw new IllegalArgumentException("Out " + out +
					" cannot be larger than maximum " + getMaximum());
			}

			this.out = out;
			super.fireStateChanged();
		}
	}

	/**
	 * Sets both points before firing, so listeners get one event and never see a half-updated
	 * pair. Example: moving from 0 and 100 to 10 and 90 fires once, where setIn then setOut would
	 * fire twice.
	 */
	public void setInOut(int in, int out) {
		if (this.in != in || this.out != out) {
			if (in < getMinimum()) {
				throw new IllegalArgumentException("In " + in +
					" cannot be smaller than minimum " + getMinimum());
			}

			if (out > getMaximum()) {
				throw new IllegalArgumentException("Out " + out +
					" cannot be larger than maximum " + getMaximum());
			}

			this.in = in;
			this.out = out;
			super.fireStateChanged();
		}
	}

	@Override
	public void setMaximum(int max) {
		super.setMaximum(max);
		// Keeps out at the end of the range. Example: SeekSlider's setMaximum(1000000) moves out
		// from 100 to 1,000,000.
		setOut(max);
	}

	/**
	 * Sets valueIsAdjusting property.
	 *
	 * @param b New value of property valueIsAdjusting.
	 */
	@Override
	public void setValueIsAdjusting(boolean b) {
		super.setValueIsAdjusting(b);
	}

	public boolean isInAdjusting() {
		return inAdjusting;
	}

	public void setInAdjusting(boolean inAdjusting) {
		boolean oldValue = this.inAdjusting;
		if (oldValue != inAdjusting) {
			this.inAdjusting = inAdjusting;
			// Fires a change even though no range value moved, so the UI repaints to show the new
			// adjusting state.
			super.fireStateChanged();
		}
	}

	public boolean isOutAdjusting() {
		return outAdjusting;
	}

	public void setOutAdjusting(boolean outAdjusting) {
		boolean oldValue = this.outAdjusting;
		if (oldValue != outAdjusting) {
			this.outAdjusting = outAdjusting;
			super.fireStateChanged();
		}
	}
}
