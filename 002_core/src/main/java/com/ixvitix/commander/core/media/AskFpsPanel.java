/*
 * Form panel that asks the user for a frames-per-second value for one or more image sequences.
 * buildLabelText fills in the prompt and the allowed range. valid and validateInput check the text
 * field with MediaUtils.validateFpsString and parse it into the fps field only when the check
 * passes, so getFps returns the last accepted or set value rather than whatever the field
 * currently shows. The error label starts hidden and is shown only by a failed validation that is
 * not quiet.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class AskFpsPanel extends JPanel {
	/**
	 * Last value accepted by validateInput or stored by setFps; it is 0.0 until either one runs.
	 */
	private double fps;

	/**
	 * Creates new form AskFpsPanel
	 */
	public AskFpsPanel() {
		initComponents();
		// Hidden so that no message appears before the first validation.
		errorLabel.setVisible(false);
	}

	@Override
	public void requestFocus() {
		// Focus goes to the text field, so a dialog that focuses the panel puts the cursor in the
		// input.
		fpsTextField.requestFocus();
	}

	/**
	 * Example: a sequenceCount of 3 gives "Please enter FPS for 3 image sequences." and ignores
	 * the name, while a count of 1 or less names the sequence; a min of 1.0 and a max of 60.0 give
	 * "Valid values go from 1.0 to 60.0".
	 */
	public void buildLabelText(int sequenceCount, double minFps, double maxFps, String sequenceName) {
		StringBuilder sb = new StringBuilder();
		if (sequenceCount > 1) {
			sb.append("Please enter FPS for ");
			sb.append(sequenceCount);
			sb.append(" image sequences.");
		} else {
			sb.append("Please enter FPS for image sequence ");
			sb.append(sequenceName);
		}
		fpsLabel.setText(sb.toString());

		sb = new StringBuilder();
		sb.append("Valid values go from ");
		sb.append(minFps);
		sb.append(" to ");
		sb.append(maxFps);
		fpsRangeLabel.setText(sb.toString());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		fpsLabel = new JLabel();
		fpsRangeLabel = new JLabel();
		errorLabel = new JLabel();
		fpsTextField = new JTextField();

		setMinimumSize(new Dimension(125, 50));
		setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		fpsLabel.setFont(getFont());
		// The bundle texts are initial; buildLabelText later overwrites this label and the range
		// label.
		Mnemonics.setLocalizedText(fpsLabel, NbBundle.getMessage(AskFpsPanel.class, "AskFpsPanel.fpsLabel.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		jPanel1.add(fpsLabel, gridBagConstraints);
		fpsLabel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(AskFpsPanel.class, "AskFpsPanel.fpsLabel.AccessibleContext.accessibleName")); // NOI18N

		fpsRangeLabel.setFont(getFont());
		Mnemonics.setLocalizedText(fpsRangeLabel, NbBundle.getMessage(AskFpsPanel.class, "AskFpsPanel.fpsRangeLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		jPanel1.add(fpsRangeLabel, gridBagConstraints);

		errorLabel.setFont(getFont());
		Mnemonics.setLocalizedText(errorLabel, NbBundle.getMessage(AskFpsPanel.class, "AskFpsPanel.errorLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		jPanel1.add(errorLabel, gridBagConstraints);

		fpsTextField.setFont(getFont());
		fpsTextField.setText(NbBundle.getMessage(AskFpsPanel.class, "AskFpsPanel.fpsTextField.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows 0, 2, 3 and 10 keep the controls in one column in that order; empty rows take no
		// space, so the gaps in numbering add no height.
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(8, 0, 0, 0);
		jPanel1.add(fpsTextField, gridBagConstraints);

		// The inner panel stretches to fill the outer one, with a 4-pixel margin on every side.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(jPanel1, gridBagConstraints);
	}

	/**
	 * Returns null on success after updating fps; on an error it returns the message and leaves
	 * fps unchanged.
	 */
	public String validateInput() {
		String fpsText = fpsTextField.getText();
		String validationError = MediaUtils.validateFpsString(fpsText);
		if (validationError == null) {
			fps = Double.parseDouble(fpsText);
		}
		return validationError;
	}

	/**
	 * Quiet mode reports validity without touching the error label.
	 */
	public boolean valid(boolean quiet) {
		if (quiet) {
			return validateInput() == null;
		} else {
			String error = validateInput();
			if (error == null) {
				errorLabel.setVisible(false);
				return true;
			} else {
				errorLabel.setVisible(true);
				errorLabel.setText(error);
				return false;
			}

		}
	}

	public double getFps() {
		return fps;
	}

	/**
	 * The stored value is normalized, while the field shows Double.toString of the argument as it
	 * was passed.
	 */
	public void setFps(double fps) {
		this.fps = MediaUtils.normalizeFps(fps);
		String fpsString = Double.toString(fps);
		fpsTextField.setText(fpsString);
	}

	private JLabel errorLabel;
	private JLabel fpsLabel;
	private JLabel fpsRangeLabel;
	private JTextField fpsTextField;
	private JPanel jPanel1;
}
