/*
 * Slider over a fixed 0 to 1,000,000 range whose model also tracks an in point, an out point and
 * adjusting flags for each. Rendering is done by SeekSliderUI, which updateUI installs and which
 * is told whether to show the in and out markers. The in, out and adjusting accessors delegate to
 * the shared SeekSliderBoundedRangeModel.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.JSlider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeekSlider extends JSlider {
	private static final Logger log = LoggerFactory.getLogger(SeekSlider.class);
	private final SeekSliderBoundedRangeModel seekSliderModel;
	transient private final SeekSliderUI seekSliderUi;

	public SeekSlider() {
		this(true);
	}

	public SeekSlider(boolean displayInOut) {
		// JSlider's constructor calls updateUI, so SeekSliderUI is already installed here while
		// seekSliderModel is still null; this is why the getters below fall back to getCustomModel
		// when the field is null.
		super(new SeekSliderBoundedRangeModel());
		super.setMinimum(0);
		// The model's setMaximum override also moves out to 1,000,000, so the setOut call at the
		// end of the constructor changes nothing and fires no event.
		super.setMaximum(1000000);
		super.setOrientation(JSlider.HORIZONTAL);

		// The cast holds only because updateUI installs a SeekSliderUI.
		seekSliderUi = (SeekSliderUI) super.getUI();
		seekSliderUi.setDisplayInOut(displayInOut);

		seekSliderModel = getCustomModel();

		seekSliderModel.setIn(this.getMinimum());
		seekSliderModel.setOut(this.getMaximum());
	}

	@Override
	public void updateUI() {
		setUI(new SeekSliderUI(this));
		// Update UI for slider labels.  This must be called after updating the
		// look and feel of the slider itself.
		updateLabelUIs();
	}

	private SeekSliderBoundedRangeModel getCustomModel() {
		return (SeekSliderBoundedRangeModel) super.getModel();
	}

	public void setInOut(int in, int out) {
		seekSliderModel.setInOut(in, out);
	}

	public void setIn(int in) {
		seekSliderModel.setIn(in);
	}

	public int getIn() {
		// The UI may ask for values during the super constructor, before the field is assigned, so
		// the model is then read through getModel.
		if (seekSliderModel == null) {
			return getCustomModel().getIn();
		} else {
			return seekSliderModel.getIn();
		}
	}

	public void setOut(int out) {
		seekSliderModel.setOut(out);
	}

	public int getOut() {
		if (seekSliderModel == null) {
			return getCustomModel().getOut();
		} else {
			return seekSliderModel.getOut();
		}
	}

	@Override
	public int getValue() {
		if (seekSliderModel == null) {
			return getCustomModel().getValue();
		} else {
			return seekSliderModel.getValue();
		}
	}

	@Override
	public void setValue(int value) {
		int oldValue = getValue();
		// Equal values are skipped, so no change event fires when the position is set to what it
		// already is.
		if (oldValue != value) {
			seekSliderModel.setValue(value);
		}
	}

	public boolean isInAdjusting() {
		return seekSliderModel.isInAdjusting();
	}

	public boolean isOutAdjusting() {
		return seekSliderModel.isOutAdjusting();
	}

	public void setInAdjusting(boolean inAdjusting) {
		seekSliderModel.setInAdjusting(inAdjusting);
	}

	public void setOutAdjusting(boolean outAdjusting) {
		seekSliderModel.setOutAdjusting(outAdjusting);
	}

	public boolean isDisplayInOut() {
		// Reads the UI currently installed rather than the instance captured at construction.
		return ((SeekSliderUI) super.getUI()).isDisplayInOut();
	}

	public void setHideValueRect(boolean hideValueRect) {
		seekSliderUi.setHideValueRect(hideValueRect);
	}
}
