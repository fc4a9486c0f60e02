/*
 * Paints a Boolean property as a radio button in a NetBeans property sheet. attachEnv records
 * whether the property can be written, and paintValue stamps one shared button into each cell,
 * disabled for read-only properties.
 */
package com.ixvitix.commander.common.property;

import com.ixvitix.commander.common.laf.swing.CustomRadioButton;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import javax.swing.JRadioButton;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

public class RadioButtonPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor
{
	private final JRadioButton radioButton = new CustomRadioButton();
	private boolean canWrite;

	public RadioButtonPropertyEditor()
	{
		// A non-opaque button lets the cell background show through.
		radioButton.setOpaque(false);
	}

	@Override
	public void attachEnv(PropertyEnv env)
	{
		// Assumes the feature descriptor is a Node.Property; until this runs, canWrite is false
		// and the button paints disabled.
		Node.Property<?> property = (Node.Property<?>)env.getFeatureDescriptor();
		canWrite = property.canWrite();
	}

	@Override
	public boolean isPaintable()
	{
		return true;
	}

	@Override
	public void paintValue(Graphics gfx, Rectangle box)
	{
		Object value = getValue();
		// Only Boolean.TRUE selects the button; null and non-Boolean values paint unselected.
		radioButton.setSelected(value instanceof Boolean ? (Boolean)value : false);
		radioButton.setEnabled(canWrite);
		radioButton.setBounds(box);
		radioButton.paint(gfx);
	}
}
