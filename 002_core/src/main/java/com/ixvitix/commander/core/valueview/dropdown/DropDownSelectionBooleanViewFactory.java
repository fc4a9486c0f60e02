/*
 * Builds yes/no drop-down views and keeps each one in a registry, so a change to the shared
 * wheel-control setting reaches all of them. The constructor fetches the configuration from the
 * global Lookup and registers the listener at once. destroy() unregisters the listener and drops
 * the registry. The name resolver and the fixed read-only flag are read when a view is created, so
 * changing them affects only views created later.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.selection.SelectionDisplayNameResolver;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

public class DropDownSelectionBooleanViewFactory implements ValueViewFactory<Boolean> {

	private final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
	private final PropertyChangeListener configurationListener;
	private final List<DropDownSelectionBooleanView> viewRegistry = new LinkedList<DropDownSelectionBooleanView>();

	private SelectionDisplayNameResolver nameResolver;
	private Boolean fixedReadOnly;

	public DropDownSelectionBooleanViewFactory() {

		// Reads the current value from the configuration rather than from the event, and ignores
		// every other property name.
		configurationListener = evt -> {
			if ("wheelValueControlEnabled".equals(evt.getPropertyName())) {
				boolean wheelValueControlEnabled = configuration.isWheelValueControlEnabled();
				for (DropDownSelectionBooleanView view : viewRegistry) {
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

	public Boolean getFixedReadOnly() {
		return fixedReadOnly;
	}

	public void setFixedReadOnly(Boolean fixedReadOnly) {
		this.fixedReadOnly = fixedReadOnly;
	}

	@Override
	public ValueView<Boolean> createView(ControlAttributeConstraint<Boolean> constraint) {

		// Only the constraint's first default value is used. With no constraint, the view starts
		// at false.
		final Boolean defaultValue = constraint != null ? constraint.getDefaultValues()[0] : Boolean.FALSE;
		// Evaluate read only!
		final boolean readOnly;
			// A fixed flag overrides the constraint. For example, fixedReadOnly = TRUE makes views
			// read-only even when the constraint allows editing.
			if (fixedReadOnly != null) {
				readOnly = fixedReadOnly;
			}
			else {
				readOnly = constraint != null ? constraint.isReadOnly() : false;
			}
		return createView(defaultValue, defaultValue, readOnly);
	}

	/**
	 * The view gets its resolver, read-only state and wheel setting, and is registered, before
	 * initialize() runs. The value and the default are passed separately here, while the
	 * constraint overload passes the default for both.
	 */
	public ValueView<Boolean> createView(Boolean value, Boolean defaultValue, Boolean readOnly) {
		DropDownSelectionBooleanView view = new DropDownSelectionBooleanView(value, defaultValue);
		view.setNameResolver(nameResolver);
		view.setReadOnly(readOnly);
		viewRegistry.add(view);
		view.setWheelValueControlEnabled(configuration.isWheelValueControlEnabled());
		view.initialize();
		return view;
	}
}
