/*
 * Builds Long drop-down views from a configured selection, null item and name resolver. Each
 * view's bounds and default come from a constraint or from fixed overrides. Like the Boolean
 * factory, it registers a configuration listener at construction and keeps each created view in a
 * registry so wheel-control changes reach them; destroy() unregisters the listener. All properties
 * are read when createView runs, so changing them affects only later views.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DefaultComparableValueRange;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionDisplayNameResolver;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

public class DropDownSelectionLongViewFactory implements ValueViewFactory<Long> {

	private final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
	private final PropertyChangeListener configurationListener;
	private final List<DropDownSelectionLongView> viewRegistry = new LinkedList<DropDownSelectionLongView>();
	private Selection<Long> selection;
	private SelectionItem<Long> nullItem;
	private SelectionDisplayNameResolver nameResolver;
	private Long fixedMinimum;
	private Long fixedMaximum;

	public DropDownSelectionLongViewFactory() {
		// Register as listener to configuration
		configurationListener = evt -> {
			if ("wheelValueControlEnabled".equals(evt.getPropertyName())) {
				boolean wheelValueControlEnabled = configuration.isWheelValueControlEnabled();
				for (DropDownSelectionLongView view : viewRegistry) {
					view.setWheelValueControlEnabled(wheelValueControlEnabled);
				}
			}
		};

		configuration.addPropertyChangeListener(configurationListener);
	}

	public void destroy() {
		configuration.removePropertyChangeListener(configurationListener);
		viewRegistry.clear();
	}

	/**
	 * @return the selection
	 */
	public Selection<Long> getSelection() {
		return selection;
	}

	/**
	 * @param selection the selection to set
	 */
	public void setSelection(Selection<Long> selection) {
		this.selection = selection;
	}

	/**
	 * @return the nullItem
	 */
	public SelectionItem<Long> getNullItem() {
		return nullItem;
	}

	/**
	 * @param nullItem the nullItem to set
	 */
	public void setNullItem(SelectionItem<Long> nullItem) {
		this.nullItem = nullItem;
	}

	/**
	 * @return the nameResolver
	 */
	public SelectionDisplayNameResolver getNameResolver() {
		return nameResolver;
	}

	/**
	 * @param nameResolver the nameResolver to set
	 */
	public void setNameResolver(SelectionDisplayNameResolver nameResolver) {
		this.nameResolver = nameResolver;
	}

	public Long getFixedMinimum() {
		return fixedMinimum;
	}

	public void setFixedMinimum(Long fixedMinimum) {
		this.fixedMinimum = fixedMinimum;
	}

	public Long getFixedMaximum() {
		return fixedMaximum;
	}

	public void setFixedMaximum(Long fixedMaximum) {
		this.fixedMaximum = fixedMaximum;
	}

	@Override
	public SelectionValueView<Long> createView(ControlAttributeConstraint<Long> constraint) {

		Long minimumValue;
		// Fixed bounds win over the constraint. Without a constraint the bounds default to 0 and
		// 1, and only element 0 of the constraint's arrays is read.
		if (fixedMinimum != null) {
			minimumValue = fixedMinimum;
		}
		else {
			minimumValue = constraint != null ? constraint.getMinimumValues()[0] : Long.valueOf(0L);
		}

		// Evaluate the filtered maximum values
		Long maximumValue;
		if (fixedMaximum != null) {
			maximumValue = fixedMaximum;
		}
		else {
			maximumValue = constraint != null ? constraint.getMaximumValues()[0] : Long.valueOf(1L);
		}

		// If presence of min / max then add value range!
		ComparableValueRange<Long> range;
		// Both bounds present yields a range; both absent yields none, so only selection items
		// validate. For example, a fixed minimum of 5 with a constraint whose maximum is null
		// throws.
		if (minimumValue != null && maximumValue != null) {
			range = new DefaultComparableValueRange<Long>(minimumValue, maximumValue);
		}
		else if (minimumValue == null && maximumValue == null) {
			range = null;
		}
		else {
			throw new IllegalStateException(
					"Partial range specification not allowed (need both min and max or neither)");
		}

		// Get default value
		final Long defaultValue;
		// Default order is the constraint's first default, then the null item's key, then the
		// first selection item's key, then 0. The constraint's default wins even when a null item
		// exists.
		if (constraint != null) {
			defaultValue = constraint.getDefaultValues()[0];
		}
		// Otherwise get the default value from the null item
		else if (nullItem != null) {
			defaultValue = nullItem.getKey();
		}
		// Otherwise check selection for a default value
		else if (selection != null && !selection.isEmpty()) {
			defaultValue = selection.getItemAt(0).getKey();
		}
		// Nothing else to do
		else {
			defaultValue = 0l;
		}

		// The default also serves as the initial value.
		DropDownSelectionLongView view = new DropDownSelectionLongView(selection, nullItem, range, defaultValue,
				defaultValue);

		view.setNameResolver(nameResolver);
		// The view is registered and given the current wheel setting before initialize(), in the
		// same order as the Boolean factory.
		viewRegistry.add(view);
		view.setWheelValueControlEnabled(configuration.isWheelValueControlEnabled());
		view.initialize();
		return view;
	}
}
