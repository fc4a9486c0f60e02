/*
 * Renders SpxRundownCommand values in a combo box as readable labels. It keeps the component the
 * basic renderer configured and replaces only its text.
 */
package com.ixvitix.commander.core.media.spx;

import com.ixvitix.api.cue.SpxRundownCommand;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpxRundownCommandComboBoxRenderer extends BasicComboBoxRenderer {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(SpxRundownCommandComboBoxRenderer.class);

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		BasicComboBoxRenderer renderer = (BasicComboBoxRenderer)
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// A null value keeps the text set by the base renderer. Each listed constant maps to a
		// fixed label, and any other constant throws, so a constant added to the enum needs its
		// own case here.
		if (value != null) {
			SpxRundownCommand command = (SpxRundownCommand) value;
			switch (command) {
				case PLAY:
					renderer.setText("Play");
					break;
				case CONTINUE:
					renderer.setText("Continue");
					break;
				case STOP:
					renderer.setText("Stop");
					break;
				default:
					throw new UnsupportedOperationException("Unsupported command [" + command + "]");
			}
		}
		return renderer;
	}

}
