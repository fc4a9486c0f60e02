/*
 * Flips the cue configuration's timecode insert mode between CURRENT and INCREMENT from a toolbar
 * toggle button. The constructor reads the mode from the global CueConfiguration to set the
 * button's selected state, label and tooltip. Each press writes the opposite mode back and
 * refreshes those same values through updateActionState.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.configuration.CseTimecodeInsertMode;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingConstants;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.ToggleTimecodeInsertMode")
@ActionRegistration(lazy = false, displayName = "Timecode insert mode")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/Programmer.Right", position = 200),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 800)
})
public class ToggleTimecodeInsertModeAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ToggleTimecodeInsertModeAction.class);

	public ToggleTimecodeInsertModeAction() {
		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}

	private ToggleTimecodeInsertModeAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/topComponentTimecodeControl.png", false));
		// initialize() runs before the state is set, and the mode comes from the global lookup
		// rather than from the project target.
		initialize();

		final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
		updateActionState(cueConfiguration.getCseTimecodeInsertMode());
	}

	private void updateActionState(final CseTimecodeInsertMode insertMode) {
		// CURRENT shows as selected with the label Current; any other mode, including INCREMENT,
		// shows as unselected with the label Increment.
		final boolean insertCurrentTimecode = insertMode == CseTimecodeInsertMode.CURRENT;
		putValue("SwingSelectedKey", insertCurrentTimecode);

		if (insertCurrentTimecode) {
			putValue(Action.NAME, "Current");
			putValue(Action.SHORT_DESCRIPTION, "Press to change to incrementing timecode insert mode. Currently a cue added to a cue stack uses the timecode value of the active playback.");
		}
		else {
			putValue(Action.NAME, "Increment");
			putValue(Action.SHORT_DESCRIPTION, "Press to change to current timecode insert mode. Currently a cue added to a cue stack uses a timecode to next available position.");
		}
	}

	protected void doActionPerformed(final ActionEvent e) {
		final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
		// CURRENT becomes INCREMENT and INCREMENT becomes CURRENT; a null or any other value
		// throws IllegalStateException before the configuration is touched.
		final CseTimecodeInsertMode oldValue = cueConfiguration.getCseTimecodeInsertMode();

		final CseTimecodeInsertMode newValue;

		if (oldValue == CseTimecodeInsertMode.CURRENT) {
			newValue = CseTimecodeInsertMode.INCREMENT;
		}
		else if (oldValue == CseTimecodeInsertMode.INCREMENT) {
			newValue = CseTimecodeInsertMode.CURRENT;
		}
		else {
			throw new IllegalStateException("Implementation error! Unknown mode " + oldValue);
		}

		// The configuration is written first, and the button then shows the new value without
		// reading the configuration again.
		cueConfiguration.setCseTimecodeInsertMode(newValue);
		updateActionState(newValue);
	}

	@Override
	public Component getToolbarPresenter() {
		final PcToggleButton ledButton = new PcToggleButton(this);
		// Not focusable, so clicking the button leaves keyboard focus where it was.
		ledButton.setFocusable(false);
		setButtonProperties(ledButton);
		return ledButton;
	}

	private void setButtonProperties(final AbstractButton button) {
		// A fixed 90x24 preferred and minimum size keeps the button from resizing when its label
		// switches between Current and Increment.
		final Dimension dimension = new Dimension(90, 24);
		
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dimension);
		button.setMinimumSize(dimension);
	}
	
}
