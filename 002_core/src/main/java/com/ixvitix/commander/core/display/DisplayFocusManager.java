/*
 * Keeps the control model's display focus attribute in line with the display control's leader. The
 * constructor resolves the focus attribute, listens for "leader" changes and syncs once. On each
 * sync, updateLeader recomputes the leader's item index and writes only when it changed. It stores
 * the index plus one, or zero when there is no leader.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.DisplayFocusPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the leader display to the display focus attribute of the control
 * model. Display numbers are one-based; zero clears the focus.
 */
public class DisplayFocusManager {

	private static final Logger log = LoggerFactory
			.getLogger(DisplayFocusManager.class);

	private final DisplayControl displayControl;

        private final static ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder
			.getInstance();
	private final static DisplayFocusPathBuilder displayFocusPathBuilder = new DisplayFocusPathBuilder();

	/**
	 * Resolved softly, so it is null when the path is absent from the control model;
	 * displayAttribute is then null as well.
	 */
	private final Control displayFocusControl;
	private final ControlAttribute<Long> displayAttribute;
	/**
	 * A value of -1 means there is no leader. Starting at -1 means that a missing leader at
	 * construction causes no write.
	 */
	private int leaderDisplayIndex;


	public DisplayFocusManager(final DisplayControl displayControl) {
		this.displayControl = displayControl;
		ControlTree controlModel = displayControl.getProject()
				.getControlModel();
		ControlPath displayFocusPath = pathBuilder.getCanvas()
				.getDisplayFocus().build();
		displayFocusControl = (Control) ControlUtils.softResolve(controlModel,
				displayFocusPath);
		displayAttribute = (displayFocusControl != null) ? ControlUtils
				.softResolveAttribute(displayFocusControl,
						displayFocusPathBuilder.getDisplay(),
						Long.class) : null;
		leaderDisplayIndex = -1;
		displayControl.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("leader".equals(evt.getPropertyName())) {
					updateLeader();
				}
			}
		});
		// Initial sync, so a leader present now is written at once instead of waiting for a
		// "leader" event.
		updateLeader();
	}

	/**
	 * Queries whether the display focus feature is functional, i.e., whether
	 * the display focus attribute was found in the control model.
	 *
	 * @return Whether focus feature is functional.
	 */
	public boolean isFunctional() {
		return displayAttribute != null;
	}

	private void updateLeader() {
		int oldLeaderDisplayIndex = leaderDisplayIndex;
		Control leader = displayControl.getLeaderControl();
		if (leader != null) {
			leaderDisplayIndex = ControlUtils.getItemIndex(leader);
		} else {
			leaderDisplayIndex = -1;
		}
		// Writes only on a change. For example, a repeated event with the same leader at index 2
		// writes nothing.
		if (oldLeaderDisplayIndex != leaderDisplayIndex) {
			update();
		}
	}

	private void update() {
		// Without the attribute nothing is written, and each attempted change only logs a warning.
		if (!isFunctional()) {
			log.warn("Display focus manager is not functional");
			return;
		}
		if (leaderDisplayIndex < 0) {
			clearFocus();
		} else {
			// Item indexes start at zero and display numbers at one, so a leader at index 2 is
			// written as display 3.
			setFocus(leaderDisplayIndex + 1);
		}
	}

	private void clearFocus() {
		setFocus(0);
	}

	private void setFocus(int displayNumber) {
		displayAttribute.setValue(Long.valueOf(displayNumber));
	}

}
