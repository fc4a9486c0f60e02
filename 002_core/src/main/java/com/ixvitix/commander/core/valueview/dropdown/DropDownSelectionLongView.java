/*
 * A drop-down for Long values that also accepts values outside its list when an optional range
 * allows them.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

public class DropDownSelectionLongView extends DropDownSelectionView<Long> {
	/**
	 * May be null, in which case only the selection decides whether a value is valid.
	 */
	private final ComparableValueRange<Long> range;

	public DropDownSelectionLongView(Selection<Long> selection, SelectionItem<Long> nullItem, Long value,
			Long defaultValue) {
		this(selection, nullItem, null, value, defaultValue);
	}

	public DropDownSelectionLongView(Selection<Long> selection, SelectionItem<Long> nullItem,
			ComparableValueRange<Long> range, Long value, Long defaultValue) {
		this(selection, nullItem, range, false, value, defaultValue);
	}

	public DropDownSelectionLongView(Selection<Long> selection, SelectionItem<Long> nullItem, boolean nullAccepted,
			Long value, Long defaultValue) {
		this(selection, nullItem, null, nullAccepted, value, defaultValue);
	}

	public DropDownSelectionLongView(Selection<Long> selection, SelectionItem<Long> nullItem,
			ComparableValueRange<Long> range, boolean nullAccepted, Long value, Long defaultValue) {
		super(selection, nullItem, nullAccepted, value, defaultValue);
		this.range = range;
	}

	/**
	 * A value passes first if the parent check accepts it as part of the selection; otherwise the
	 * range decides. For example, with selection {1,2} and range 0..10, 2 passes on the selection
	 * and 7 passes on the range. With no range, one generic error is added when an error sink is
	 * given.
	 */
	@Override
	public boolean isValidValueStrict(Long value, ValueValidationErrors errors) {
		// Check against superclass first of all. No point checks range if long
		// value is in selection!
		boolean validOnSelection = super.isValidValueStrict(value, errors);
		if (validOnSelection) {
			return true;
		}
		// does range allow this value
		if (range != null) {
			return range.isInRange(value, errors);
		}

		// otherwise it is invalid
		if (errors != null) {
			errors.addError(new SimpleValueValidationError(value, "Value is not allowed"));
		}
		return false;

	}
}
