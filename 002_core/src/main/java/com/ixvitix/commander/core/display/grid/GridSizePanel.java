/*
 * Form for the grid size: columns and rows, display width and height with an aspect ratio panel,
 * an auto-size check box and a pixel optimization check box. setData fills the form from a
 * GridData, then replaces the columns and rows with a grid computed from the number of selected
 * displays. The getters parse the text on demand, add parse failures to a collection supplied by
 * the caller, and return 0 on failure. Toggling the auto-size box enables or disables the size
 * inputs and fires a property change.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.core.component.DisabledMementoTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GridSizePanel extends GridPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * columnsTextField and rowsTextField point to the same objects as gridNumberOfColumnsTextField
	 * and gridNumberOfRowsTextField. The parsing getters read through one pair of names, and
	 * setOptimalGridSizes writes through the other.
	 */
	private final JTextField columnsTextField;
	private final JTextField rowsTextField;
	private final DisabledMementoTextField widthTextField;
	private final DisabledMementoTextField heightTextField;
	private final AspectRatioPanel aspectRationPanel;
	private final JCheckBox autoDisplaySizeCheckBox;
	private final JCheckBox optimizePixelSpaceCheckBox;

	private final JTextField gridNumberOfColumnsTextField;
	private final JTextField gridNumberOfRowsTextField;

	public GridSizePanel() {
		super("Grid Size");
		// One constraints object is reused for every add. GridBagLayout copies it on each add, so
		// settings such as insets or gridwidth carry forward until they are changed again.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = gridWizardPanelDefaultInsets();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		{//grid size
			// The row indices 10, 20, 21, 30 and 40 only order the rows; the gaps between them
			// hold no components.
			constraints.gridy = 10;
			JLabel gridSizeLabel = new JLabel("Grid size:");
			this.add(gridSizeLabel, constraints);
		}
		{
			gridNumberOfColumnsTextField = new JTextField("");
			configureGridWizardTextFieldDefaults(gridNumberOfColumnsTextField);
			columnsTextField = gridNumberOfColumnsTextField;
			constraints.gridx = 1;
			this.add(gridNumberOfColumnsTextField, constraints);
		}
		{
			JLabel gridNumberXSign = new JLabel("x", SwingConstants.CENTER);
			constraints.gridx = 2;
			this.add(gridNumberXSign, constraints);
		}
		{
			gridNumberOfRowsTextField = new JTextField("");
			configureGridWizardTextFieldDefaults(gridNumberOfRowsTextField);
			rowsTextField = gridNumberOfRowsTextField;
			constraints.gridx = 3;
			this.add(gridNumberOfRowsTextField, constraints);
		}
		{
			constraints.gridx = 4;
			JLabel gridSizeInfoLabel = new JLabel("(columns x rows)");
			this.add(gridSizeInfoLabel, constraints);
		}
		constraints.gridy = 20;//display's size
		{// display's size
			JLabel cellSizeLabel = new JLabel("Display size: ");
			constraints.gridx = 0;
			this.add(cellSizeLabel, constraints);
		}
		{//"auto" checkbox
			constraints.gridx = 1;
			// Changes in place the insets taken from gridWizardPanelDefaultInsets. That object is
			// a fresh copy, so the change stays within this constraints object.
			constraints.insets.top = 3;
			constraints.insets.bottom = 3;
			// The check box spans four columns. gridwidth is set back to 1 for the width field on
			// the next row.
			constraints.gridwidth = 4;
			autoDisplaySizeCheckBox = new JCheckBox("Auto", false);
			this.add(autoDisplaySizeCheckBox, constraints);
		}
		{//display's width
			constraints.gridy = 21;
			constraints.gridwidth = 1;
			widthTextField = new DisabledMementoTextField(GridData.doubleToStringFormatted(GridData.DEFAULT_CELL_WIDTH));
			configureGridWizardTextFieldDefaults(widthTextField);
			constraints.gridx = 1;
			this.add(widthTextField, constraints);
		}
		{//"x" sign
			JLabel cellXSignLabel = new JLabel("x", SwingConstants.CENTER);
			constraints.gridx = 2;
			this.add(cellXSignLabel, constraints);
		}
		{//display's height 
			heightTextField = new DisabledMementoTextField(GridData.doubleToStringFormatted(GridData.DEFAULT_CELL_HEIGHT));
			configureGridWizardTextFieldDefaults(heightTextField);
			constraints.gridx = 3;
			this.add(heightTextField, constraints);
		}
		{//aspect ratio panel
			constraints.gridx = 4;
			aspectRationPanel = new AspectRatioPanel(this);
			this.add(aspectRationPanel, constraints);
		}
		// Runs on every toggle, whether by the user or by setSelected in setData when the state
		// changes. It enables or disables the size inputs, then fires PROPERTY_AUTO_DISPLAY_SIZE
		// with two differing values, so listeners always receive the event.
		autoDisplaySizeCheckBox.addItemListener((ItemEvent e) -> {
			autoDisplaySizeCheckboxNewValue(e.getStateChange() == ItemEvent.SELECTED);
			boolean selected = autoDisplaySizeCheckBox.isSelected();
			this.firePropertyChange(GridWizardDefaults.PROPERTY_AUTO_DISPLAY_SIZE, selected, !selected);

		});
		{
			constraints.gridy = 30;
			constraints.gridx = 1;
			constraints.insets.top = 3;
			constraints.insets.bottom = 3;
			constraints.gridwidth = 4;
			JLabel aspectRatioLabel = new JLabel("(m, cm, inches or abstract aspect ratio e.g. 4x3)");
			this.add(aspectRatioLabel, constraints);
		}
		{
			constraints.gridy = 40;
			constraints.gridx = 0;
			constraints.insets.top = 3;
			constraints.insets.bottom = 3;
			constraints.gridwidth = 4;
			optimizePixelSpaceCheckBox = new JCheckBox("Optimize GPU pixel space", true);
			this.add(optimizePixelSpaceCheckBox, constraints);
		}
	}

	/**
	 * With auto on, width, height and the aspect ratio panel are disabled; with auto off, they are
	 * enabled again.
	 */
	private void autoDisplaySizeCheckboxNewValue(boolean enabled) {
		widthTextField.setEnabled(!enabled);
		heightTextField.setEnabled(!enabled);
		aspectRationPanel.setEnabled(!enabled);
	}

	private void setOptimalGridSizes(int numberOfSelectedDisplays) {
		int[] optimalSizes = calculateOptimalGridSizes(numberOfSelectedDisplays);
		gridNumberOfColumnsTextField.setText(Integer.toString(optimalSizes[0]));
		gridNumberOfRowsTextField.setText(Integer.toString(optimalSizes[1]));
	}

	/**
	 * Returns {columns, rows}. A count of 0 or 1 gives the default 2x1 grid. Otherwise y counts
	 * down from the floor of the square root to the first divisor: 6 gives y 2 and x 3, a 3x2
	 * grid; 7 goes from y 2 to y 1, giving 7x1. The loop always sets x, because y = 1 divides
	 * every count.
	 */
	private int[] calculateOptimalGridSizes(int numberOfSelectedDisplays) {
		int y;
		int x;
		int mag = numberOfSelectedDisplays;
		if (mag <= 1) {
			return new int[] { 2, 1 };
		} else {
			// largest divisor not above the square root gives the most square grid
			y = (int) Math.floor(Math.sqrt(mag));
			x = mag;
			while (y >= 1) {
				if (mag % y == 0) {
					x = mag / y;
					break;
				}
				y--;
			}
		}
		return new int[] { x, y };
	}

	/**
	 * Parses the field on each call. On bad text it adds an error to the caller's collection and
	 * returns 0, so the caller has to check that collection before using the value.
	 */
	public int getGridColumns(ValueValidationErrors errors) {
		String value = columnsTextField.getText().trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(value, "Invalid grid columns number: " + value));
		}
		return 0;
	}

	/**
	 * Same as getGridColumns, but reads the rows field.
	 */
	public int getGridRows(ValueValidationErrors errors) {
		String value = rowsTextField.getText().trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(value, "Invalid grid rows number: " + value));
		}
		return 0;
	}

	/**
	 * Same pattern with Double.parseDouble on the width field; returns 0.0 on failure.
	 */
	public double getCellWidth(ValueValidationErrors errors) {
		String value = widthTextField.getText().trim();
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(value, "Invalid grid width number: " + value));
		}
		return 0;
	}

	/**
	 * Same pattern with Double.parseDouble on the height field; returns 0.0 on failure.
	 */
	public double getCellHeight(ValueValidationErrors errors) {
		String value = heightTextField.getText().trim();
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			errors.addError(new SimpleValueValidationError(value, "Invalid grid height number: " + value));
		}
		return 0;
	}

	public boolean isOptimizePixelSpace() {
		return optimizePixelSpaceCheckBox.isSelected();
	}

	public boolean isAutoDisplaySize() {
		return autoDisplaySizeCheckBox.isSelected();
	}

	/**
	 * Calls autoDisplaySizeCheckboxNewValue directly because setSelected fires no item event when
	 * the state is unchanged, which would leave the size inputs enabled or disabled wrongly. The
	 * columns and rows written at the start are overwritten last from the selected display count;
	 * for example, 4 displays give 2x2.
	 */
	void setData(GridData data) {
		columnsTextField.setText(Integer.toString(data.getGridColumns()));
		rowsTextField.setText(Integer.toString(data.getGridRows()));
		setWidth(data.getGridCellWidth());
		setHeight(data.getGridCellHeight());
		optimizePixelSpaceCheckBox.setSelected(data.isOptimizePixelSpace());
		autoDisplaySizeCheckBox.setSelected(data.isAutoDisplaySize());
		autoDisplaySizeCheckboxNewValue(data.isAutoDisplaySize());
		setOptimalGridSizes(data.getSelectedDisplays().size());
	}

	void setHeight(double height) {
		heightTextField.setText(GridData.doubleToStringFormatted(height));
	}

	void setWidth(double width) {
		widthTextField.setText(GridData.doubleToStringFormatted(width));
	}

}
