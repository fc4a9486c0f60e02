package com.ixvitix.commander.common.laf.swing;

import com.github.lgooddatepicker.components.TimePicker;
import com.github.lgooddatepicker.components.TimePickerSettings;

/**
 * CommanderTimePicker class to replace default TimePicker class.
 * 
 * Custom themed TimePicker class that skips drawing the text field
 * indicators while disabled.
 * 
 */ 
public class CommanderTimePicker extends TimePicker {
	
	/**
	 * Keeps the library behavior except that the validity indicators are not drawn while the
	 * picker is disabled.
	 */
	public CommanderTimePicker(TimePickerSettings timePickerSettings) {
		super(timePickerSettings);
	}

	@Override
	public void zDrawTextFieldIndicators() {
		// Skipping the indicators while disabled keeps the disabled look from being overwritten by
		// the valid or invalid colors.
		if (!this.isEnabled()) return;
		
		super.zDrawTextFieldIndicators();
	}
	
}
