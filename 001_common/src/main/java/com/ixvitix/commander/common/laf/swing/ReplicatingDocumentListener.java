/*
 * Copies the text of one field into another whenever the source field's document changes, with
 * three Exclusion flags that can stop or mark the copy. A set listenerChangeEx disables the
 * listener entirely. A set resultChangeEx skips only the copy. sourceChangeEx is set here when the
 * edit comes from the focused source field and is never cleared by this class.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ReplicatingDocumentListener implements DocumentListener {

	private final Exclusion listenerChangeEx;
	private final JTextField sourceTextField;
	private final JTextField resultTextField;
	private final Exclusion sourceChangeEx;
	private final Exclusion resultChangeEx;

	public ReplicatingDocumentListener(Exclusion listenerChangeEx, JTextField sourceTextField,
									   JTextField resultTextField, Exclusion sourceChangeEx,
									   Exclusion resultChangeEx) {
		this.listenerChangeEx = listenerChangeEx;
		this.sourceTextField = sourceTextField;
		this.resultTextField = resultTextField;
		this.sourceChangeEx = sourceChangeEx;
		this.resultChangeEx = resultChangeEx;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		onUpdate();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		onUpdate();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		onUpdate();
	}

	/**
	 * All three document events share this one path, so inserts, removals and attribute changes
	 * are handled alike.
	 */
	private void onUpdate() {
		if (listenerChangeEx.isExcluded()) {
			return;
		}

		// Only a focused source field counts as a user edit; text set programmatically while focus
		// is elsewhere leaves sourceChangeEx untouched.
		if (sourceTextField.isFocusOwner()) {
			sourceChangeEx.setExcluded(true);
		}

		if (!resultChangeEx.isExcluded()) {
			// Replaces the whole result text rather than applying the edit, so the two fields end
			// up equal whatever the change was.
			resultTextField.setText(sourceTextField.getText());
		}
	}
}
