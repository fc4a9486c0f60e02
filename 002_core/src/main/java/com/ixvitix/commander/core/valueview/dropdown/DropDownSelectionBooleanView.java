/*
 * A yes/no drop-down view for Boolean values. Its choices always come from the shared
 * YesNoSelection instance, and it has no null item.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.api.selection.YesNoSelection;

public class DropDownSelectionBooleanView extends DropDownSelectionView<Boolean> {

	public DropDownSelectionBooleanView(Boolean value, Boolean defaultValue) {
		// Passing null as the null item means the list offers no separate entry for an absent
		// value.
		super(YesNoSelection.getInstance(), null, value, defaultValue);
	}

	public DropDownSelectionBooleanView(boolean nullAccepted, Boolean value, Boolean defaultValue) {
		super(YesNoSelection.getInstance(), null, nullAccepted, value, defaultValue);
	}

	/**
	 * Both setters throw, so the choices stay fixed to yes and no after construction.
	 */
	@Override
	public void setSelection(Selection<Boolean> selection) {
		throw new UnsupportedOperationException("Cannot change selection");
	}

	@Override
	public void setNullItem(SelectionItem<Boolean> nullItem) {

		throw new UnsupportedOperationException("Cannot change null item");
	}

}
