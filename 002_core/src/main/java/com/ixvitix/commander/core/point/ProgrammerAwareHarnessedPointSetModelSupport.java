/*
 * Tracks a programmer so that subclasses can recompute highlight state when its control tree
 * changes. setProgrammer moves both listeners from the old programmer to the new one. The property
 * listener follows model replacements by moving the structure listener onto the new tree.
 * Structure changes, model changes, programmer changes and set changes each lead to
 * updateProgrammerHighlights, but only while a programmer is set.
 */
package com.ixvitix.commander.core.point;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.commander.core.programmer.Programmer;

import java.beans.PropertyChangeListener;

public abstract class ProgrammerAwareHarnessedPointSetModelSupport extends HarnessedPointSetModelSupport {
	
	protected abstract void updateProgrammerHighlights();
	
	private final PropertyChangeListener programmerListener;
	private final StructureChangeListener scListener = new AbstractAnyStructureChangeListener() {
		protected void structureChanged(StructureChangeEvent ev) {
			maybeUpdateProgrammerHighlights();
		}
	};
	protected Programmer programmer;
	protected Control leader;
	protected Control leaderChild;
	protected Control leaderChildInProgrammer;
	private boolean isHighlight;
	
	public ProgrammerAwareHarnessedPointSetModelSupport() {
		this.programmerListener = evt -> {
			if ("model".equals(evt.getPropertyName())) {
				(((ControlTree) evt.getOldValue())).getEventBroker().removeStructureChangeListener(scListener);
				(((ControlTree) evt.getNewValue())).getEventBroker().addStructureChangeListener(scListener);
				maybeUpdateProgrammerHighlights();
			}
		};
	}
	
	public void setProgrammer(Programmer programmer) {
		// The old programmer's listeners are removed before it is replaced, so it no longer
		// triggers updates on this model.
		if (this.programmer != null) {
			this.programmer.removePropertyChangeListener(programmerListener);
			this.programmer.getModel().getEventBroker().removeStructureChangeListener(scListener);
		}
		this.programmer = programmer;
		if (this.programmer != null) {
			this.programmer.addPropertyChangeListener(programmerListener);
			this.programmer.getModel().getEventBroker().addStructureChangeListener(scListener);
		}
		maybeUpdateProgrammerHighlights();
	}

	@Override
	protected void fireSetChanged() {
		// Highlights are refreshed before listeners hear of the set change, so they see the
		// updated state.
		maybeUpdateProgrammerHighlights();
		super.fireSetChanged();
	}
	
	private void maybeUpdateProgrammerHighlights() {
		// This guard keeps updateProgrammerHighlights from running without a programmer, so
		// implementations may require one.
		if (programmer != null) {
			updateProgrammerHighlights();
		}
	}

	public boolean isHighlight() {
		return isHighlight;
	}

	public void setIsHighlight(boolean value) {
		isHighlight = value;
	}
	
	public static final String PROPERTY_HIGHLIGHT = "highlight";

}
