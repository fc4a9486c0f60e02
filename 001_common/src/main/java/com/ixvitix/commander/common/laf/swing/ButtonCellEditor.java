/*
 * Table cell editor that turns any non-null cell into a clickable button, and shows an empty label
 * for null cells. Pressing the button writes a fresh ActionProperty into the node property
 * captured for that cell, then ends editing. getTableCellEditorComponent must run before a click
 * so that lastProp points at the current cell's property.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.property.ActionProperty;

import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private static final Logger log = LoggerFactory.getLogger(ButtonCellEditor.class);  
	
	private final JButton button = new JButton();
	
	private final JLabel blankLabel;
	
	/**
	 * Property of the cell most recently handed to the editor. One editor instance serves all
	 * rows, so this is overwritten each time editing starts.
	 */
	private Node.Property<ActionProperty> lastProp;
	
	public ButtonCellEditor(String buttonText, Icon buttonIcon) {
		button.setFocusable(false);		
        if (buttonIcon != null) {
        	button.setIcon(buttonIcon);
        }
        button.setText(buttonText);
        
        blankLabel = new JLabel();
                        
        button.addActionListener(e -> {
			try {
				// Storing a new ActionProperty is what passes the click on. If setValue throws,
				// the error is only logged and editing is not stopped.
				lastProp.setValue(new ActionProperty());
				stopCellEditing();
			} catch (Exception ex) {
				log.error("setValue failed, reason: "+ex.getLocalizedMessage());
			}
        });
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		if ( value != null ) {
			// Any non-null value is cast unchecked, so a value of another type fails here with
			// ClassCastException.
			lastProp =(Node.Property<ActionProperty>) value;
			return button;
		}
		return blankLabel;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Every event, including a single click, starts editing, so one click reaches the button.
		return Boolean.TRUE;
	}
	
	/**
	 * A ButtonCellEditor compensates for the margin of its button, so that the true
	 * preferred size of the enclosed button is returned.
	 */
	public Dimension getPreferredSize() {
		// Example: a preferred size of 80x24 with margins of top 2, left 14, bottom 2 and right 14
		// gives 108x28.
		Dimension size = button.getPreferredSize();
		return new Dimension(
				/* width  */ size.width + button.getMargin().left + button.getMargin().right, 
				/* height */ size.height + button.getMargin().top + button.getMargin().bottom);
	}

}
