/*
 * Holds the settings of the display grid wizard: selected display numbers, grid columns and rows,
 * cell width and height, bezel margins, overlaps, two flags and the chosen action. It also
 * collects validation errors. Values arrive either typed or as text through the String setters,
 * which parse the text and record an error when parsing fails. validate() then rebuilds the error
 * collection from scratch by checking grid sizes and the display list, and it may append display
 * numbers while doing so. copyGridData produces a second instance that shares some members with
 * the first and copies the others.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GridData {

	public static String doubleToStringFormatted(double val) {
		return DisplayWizardUtils.formatDouble(val);
	}

	public static enum WizardAction {
		BLENDING_GROUP, BEZEL_CORRECTION, OVERLAP
	}

	private static final Logger log = LoggerFactory.getLogger(GridData.class);

	/**
	 * Stored by reference, not copied. The list given to setSelectedDisplays is the one
	 * validateDisplaysList appends to, and copyGridData hands the same list to the copy.
	 */
	private List<Integer> selectedDisplays;
	private int gridColumns;
	private int gridRows;
	private double gridCellWidth;
	private double gridCellHeight;
	private RectangleOffset bezelMargins;
	private List<Double> overlaps;
	/**
	 * Upper bound for display numbers and counts in validateDisplaysList. It stays 0 until
	 * setMaxDisplays is called.
	 */
	private int maxDisplays;
	private boolean optimizePixelSpace;
	private boolean autoDisplaySize;

	/**
	 * Replaced by a new empty collection on every validate call. Errors gathered earlier by the
	 * String setters or addErrorMessage are dropped then, and a reference taken from getErrors
	 * before validate does not see later errors.
	 */
	private ValueValidationErrors errors = new SimpleValueValidationErrors();
	private double edgeBlendingSize;
	private WizardAction action;
	public static final int DEFAULT_GRID_COLUMNS = 2;
	public static final int DEFAULT_GRID_ROWS = 1;
	public static final double DEFAULT_CELL_WIDTH = 16.0;
	public static final double DEFAULT_CELL_HEIGHT = 9.0;
	public static final boolean DEFAULT_AUTO_DISPLAY_SIZE = true;
	public static final boolean DEFAULT_OPTIMIZE_PIXEL_SPACE = true;

	/**
	 * Starts with display 0 in a mutable list, a 2x1 grid, a 16 by 9 cell, auto size and pixel
	 * optimization on, empty margins and overlaps, and BLENDING_GROUP. With maxDisplays still 0,
	 * validating these defaults fails: 2 cells exceed 1 display, one more is needed, and 0 + 1 + 1
	 * = 2 > 0.
	 */
	public GridData() {
		List<Integer> displaysSet = new ArrayList<Integer>();
		displaysSet.add(0);
		setSelectedDisplays(displaysSet);
		setGridColumns(DEFAULT_GRID_COLUMNS);
		setGridRows(DEFAULT_GRID_ROWS);
		setGridCellWidth(DEFAULT_CELL_WIDTH);
		setGridCellHeight(DEFAULT_CELL_HEIGHT);
		setAutoDisplaySize(DEFAULT_AUTO_DISPLAY_SIZE);
		setBezelMargins(new RectangleOffset());
		setOptimizePixelSpace(DEFAULT_OPTIMIZE_PIXEL_SPACE);
		setOverlaps(new ArrayList<Double>());
		this.action = WizardAction.BLENDING_GROUP;
	}

	/**
	 * Runs the constructor for defaults, then overwrites every field from other. Bezel margins and
	 * the selected display list become shared references. Overlaps gets a new list, and each error
	 * is rebuilt from its rejected value and default message.
	 */
	public static GridData copyGridData(GridData other) {
		GridData data = new GridData();
		data.bezelMargins = other.bezelMargins;
		data.edgeBlendingSize = other.edgeBlendingSize;
		data.gridCellHeight = other.gridCellHeight;
		data.gridCellWidth = other.gridCellWidth;
		data.gridColumns = other.gridColumns;
		data.gridRows = other.gridRows;
		data.selectedDisplays = other.selectedDisplays;
		data.maxDisplays = other.maxDisplays;
		data.optimizePixelSpace = other.optimizePixelSpace;
		data.autoDisplaySize = other.autoDisplaySize;
		data.overlaps = new ArrayList<Double>(other.overlaps);
		data.action = other.action;
		for (ValueValidationError error : other.errors.getErrors()) {
			data.errors.addError(new SimpleValueValidationError(error.getRejectedValue(), error.getDefaultMessage()));
		}

		return data;
	}

	public void setSelectedDisplays(List<Integer> selectedDisplays) {
		this.selectedDisplays = selectedDisplays;
	}

	public List<Integer> getSelectedDisplays() {
		return selectedDisplays;
	}

	public void setGridColumns(int gridColumns) {
		this.gridColumns = gridColumns;
	}

	/**
	 * Trims the text and parses it. On a bad number the current column count is kept and an error
	 * carrying the trimmed text is recorded. A null argument throws at trim.
	 */
	public void setGridColumns(String val) {
		val = val.trim();
		try {
			setGridColumns(Integer.parseInt(val));
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(val, "Invalid grid columns number: " + val));
		}
	}

	public int getGridColumns() {
		return gridColumns;
	}

	public void setGridRows(int gridRows) {
		this.gridRows = gridRows;
	}

	/**
	 * Same pattern as the column text setter: a bad number keeps the current row count and records
	 * an error.
	 */
	public void setGridRows(String val) {
		val = val.trim();
		try {
			setGridRows(Integer.parseInt(val));
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(val, "Invalid grid rows number: " + val));
		}
	}

	public int getGridRows() {
		return gridRows;
	}

	public void setGridCellWidth(double gridCellWidth) {
		this.gridCellWidth = gridCellWidth;
	}

	/**
	 * Double.parseDouble also accepts forms such as "1e2". A zero or negative width passes here
	 * and is only reported by validate.
	 */
	public void setGridCellWidth(String val) {
		val = val.trim();
		try {
			setGridCellWidth(Double.parseDouble(val));
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(val, "Invalid display width: " + val));
		}
	}

	public double getGridCellWidth() {
		return gridCellWidth;
	}

	public void setGridCellHeight(double gridCellHeight) {
		this.gridCellHeight = gridCellHeight;
	}

	/**
	 * Same pattern as the width text setter, applied to the cell height.
	 */
	public void setGridCellHeight(String val) {
		val = val.trim();
		try {
			setGridCellHeight(Double.parseDouble(val));
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(val, "Invalid display height: " + val));
		}
	}

	public double getGridCellHeight() {
		return gridCellHeight;
	}

	public void setBezelMargins(RectangleOffset bezelMargins) {
		this.bezelMargins = bezelMargins;
	}

	public RectangleOffset getBezelMargins() {
		return bezelMargins;
	}

	public void addErrorMessage(ValueValidationError error) {
		this.errors.addError(error);
	}

	public ValueValidationErrors getErrors() {
		return this.errors;
	}

	public boolean hasErrors() {
		return this.errors.hasErrors();
	}

	public void setMaxDisplays(int maxDisplays) {
		this.maxDisplays = maxDisplays;
	}

	public boolean isOptimizePixelSpace() {
		return optimizePixelSpace;
	}

	public void setOptimizePixelSpace(boolean optimizePixelSpace) {
		this.optimizePixelSpace = optimizePixelSpace;
	}

	boolean isAutoDisplaySize() {
		return autoDisplaySize;
	}

	public void setAutoDisplaySize(boolean value) {
		this.autoDisplaySize = value;
	}

	/**
	 * True only for BLENDING_GROUP; BEZEL_CORRECTION and OVERLAP both give false.
	 */
	boolean isCreateBlendingGroup() {
		return getAction() == WizardAction.BLENDING_GROUP;
	}

	public WizardAction getAction() {
		return action;
	}

	public void setAction(WizardAction action) {
		this.action = action;
	}

	/**
	 * Returns the stored list itself, so changes made by callers show up here. setOverlaps, in
	 * contrast, copies its argument.
	 */
	public List<Double> getOverlaps() {
		return overlaps;
	}

	public void setOverlaps(List<Double> overlaps) {
		this.overlaps = new ArrayList<Double>(overlaps);
	}

	/**
	 * Discards all earlier errors, then checks the four sizes and the display list. Because
	 * validateDisplaysList can append to the selected list, calling validate may change the data,
	 * not only the errors.
	 */
	public void validate() {
		errors = new SimpleValueValidationErrors();
		validateGridSizes();
		validateDisplaysList();
		validateMargins();
	}

	private void validateGridSizes() {
		validateGridColumns();
		validateGridRows();
		validateGridCellWidth();
		validateGridCellHeight();
	}

	private void validateMargins() {
	}

	/**
	 * Checks, in order: the list is not empty; every number lies within range; the grid cell count
	 * is covered. Each of the first two failures adds one error and stops the check.
	 */
	private void validateDisplaysList() {
		List<Integer> displays = getSelectedDisplays();
		if (displays.isEmpty()) {
			errors.addError(new SimpleValueValidationError(null, "Please enter at least one display number"));
			return;
		}

		// Stops at the first number below 0 or above maxDisplays and records a single error.
		for (int display : displays) {
			if (display < 0 || display > maxDisplays) {
				errors.addError(new SimpleValueValidationError(null, "Display number is out of range [1," + maxDisplays
						+ "]"));
				return;
			}
		}
		// When there are fewer numbers than cells, the gap is filled with consecutive numbers
		// after the largest one. Example: grid 3x2 = 6, displays [1, 3], maxDisplays 8. The
		// largest is 3 and underflow is 4; 3 + 4 + 1 = 8 is not above 8, so 4, 5, 6, 7 are
		// appended, giving [1, 3, 4, 5, 6, 7].
		int gridSize = getGridColumns() * getGridRows();
		if (gridSize > displays.size()) {
			log.info("Too few display numbers for given grid, filling gap with displays following the one of the highest value");
			int maxDisplayNumber = 0;
			for (int display : displays) {
				if (display > maxDisplayNumber) {
					maxDisplayNumber = display;
				}
			}
			int underflow = gridSize - displays.size();
			if (maxDisplayNumber + underflow + 1 > maxDisplays) {
				errors.addError(new SimpleValueValidationError(null,
						"Automatically added display numbers are out of range [1," + maxDisplays + "]"));
				return;
			}
			// Appends in place, so the stored list must support add. Any instance sharing the list
			// through copyGridData sees the additions too.
			for (int i = 1; i <= underflow; i++) {
				displays.add(maxDisplayNumber + i);
			}
			setSelectedDisplays(displays);
			return;
		}

		// Reached only when the cell count is no greater than the number count. Both checks below
		// can add an error in the same pass.
		int setSize = displays.size();
		if (gridSize < setSize) {
			errors.addError(new SimpleValueValidationError(null, "Too many display numbers (found " + setSize
					+ ", need " + gridSize + ")"));
		}
		if (gridSize > maxDisplays || setSize > maxDisplays) {
			errors.addError(new SimpleValueValidationError(null, "Too many displays, possible for this configuration "
					+ maxDisplays));
		}
	}

	private void validateGridColumns() {
		validateIntSizes(getGridColumns());
	}

	private void validateGridRows() {
		validateIntSizes(getGridRows());
	}

	private void validateGridCellWidth() {
		validateDoubleSizes(getGridCellWidth());
	}

	private void validateGridCellHeight() {
		validateDoubleSizes(getGridCellHeight());
	}

	/**
	 * Zero counts as invalid as well as negatives, and the rejected value is kept in the error.
	 */
	private void validateIntSizes(int sizeValue) {
		if (sizeValue <= 0) {
			errors.addError(new SimpleValueValidationError(sizeValue,
					"Display grid sizes must be positive. Found: " + sizeValue));
		}
	}

	private void validateDoubleSizes(double sizeValue) {
		if (sizeValue <= 0) {
			errors.addError(new SimpleValueValidationError(sizeValue,
					"Display grid sizes must be positive. Found: " + sizeValue));
		}
	}

	private void validatePercentValue(double percent) {
		if (percent < 0 || percent > 100.00) {
			errors.addError(new SimpleValueValidationError(percent,
					"Blending value must be given in percents [0.0-100.0]. Found: " + percent));
		}
	}
}
