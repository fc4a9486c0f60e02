package com.ixvitix.commander.core.point;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.programmer.Programmer;

/**
 * Highlights a point set when its leader's display also exists in the programmer model, matched on
 * the first path segment.
 */
public abstract class AbstractDisplayControlPointModelSupport extends ProgrammerAwareHarnessedPointSetModelSupport {
	
	private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();

	protected abstract String getChildPath();
	
	Control getLeader() {
		return leader;
	}
	
	@Override
	protected void updateProgrammerHighlights() {
		if (programmer == null) {
			throw new IllegalStateException("No programmer");
		}
		boolean wasHighlight = isHighlight();
		Control leader = this.leader;
		// Clear any found leader child that's in the programmer
		leaderChildInProgrammer = null;
		// If there is a leader
		if (leader != null) {
			// Find its child control
			leaderChild = leader.getChild(getChildPath());
			// Get the path from the leader to the display object
			ControlPath leaderSubpath = leader.getPath().getSubpath(1);
			// Check the programmer
			Programmer programmer = this.programmer;
			// Rescanned on every update, so the cost grows with the number of displays in the
			// programmer model.
			ControlCollection displays = programmer.getModel().resolveCollection(modelPathBuilder.getDisplays());
			// If we have displays
			if (displays != null) {
				// Iterate them
				int displaysCount = displays.getSize();
				for (int i = 0; i < displaysCount; ++i) {
					// If this display is initialised
					if (displays.isItemInitialized(i)) {
						// Get it
						Control display = displays.getItem(i);
						// Get a subpath including only the display object 
						ControlPath pathToDisplay = display.getPath().getSubpath(1);
						// If this is the same as the leader path
						if (leaderSubpath.equals(pathToDisplay)) {
							// Found leader in programmer
							leaderChildInProgrammer = display.getChild(getChildPath());
							// Only the first matching initialised display is used; a later
							// duplicate path is never checked.
							break;
						}
					}
				}
			}
		}
		// Fired even when the leader is null, so listeners can see the highlight go from true to
		// false when the leader is cleared.
		pcs.firePropertyChange(PROPERTY_HIGHLIGHT, wasHighlight, isHighlight());
	}
	
	@Override
	public boolean isHighlight() {
		// Overrides the stored flag of the superclass, so setIsHighlight has no effect on this
		// class.
		return (leaderChildInProgrammer != null);
	}
	
}
