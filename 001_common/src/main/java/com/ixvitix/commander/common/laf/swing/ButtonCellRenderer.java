/*
 * Renders a button for every non-null cell and falls back to the default label rendering for null
 * cells, matching the look of the button editor.
 */
package com.ixvitix.commander.common.laf.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonCellRenderer extends DefaultTableCellRenderer {
	
	private final JButton button = new JButton();
	
	private static final Logger log = LoggerFactory.getLogger(ButtonCellRenderer.class);  
	
	public ButtonCellRenderer(String buttonText, Icon buttonIcon) {
		button.setFocusable(false);
        if (buttonIcon != null) {
        	button.setIcon(buttonIcon);
        }
        button.setText(buttonText);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if ( value != null ) { 
			// The same button instance is returned for all such cells, and selection and focus
			// state are not applied to it.
			return button;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
