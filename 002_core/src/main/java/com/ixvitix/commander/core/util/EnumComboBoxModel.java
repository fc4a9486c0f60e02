/*
 * List and combo box model over a fixed array of enum constants, holding the selection separately;
 * a null array shows as an empty list.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.util.ApiUtils;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class EnumComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = 1L;

	private final Enum<?>[] values;
	private Object selectedItem;
	
	public EnumComboBoxModel(Enum<?>[] values)
	{
		this.values = values;
	}
	
	@Override
	public int getSize() {
		return values != null ? values.length : 0;
	}

	@Override
	public Object getElementAt(int index) {
		return values[index];
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}
	
	@Override
	public void setSelectedItem(Object selectedItem) {
		
		// Listeners are notified only when ApiUtils.nnEquals reports a different selection.
		if ( !ApiUtils.nnEquals(this.selectedItem, selectedItem) ) {
			this.selectedItem = selectedItem; 
			// The index range -1, -1 marks a selection change rather than a change to the
			// elements.
			fireContentsChanged(this, -1, -1);
		}
	}

}
