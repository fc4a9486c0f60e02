/*
 * Toggle action that switches the programmer of the active project between recording and not
 * recording, and shows the state on a toolbar button. The instrumentTarget and deinstrumentTarget
 * overrides attach and detach a weak listener on the target's programmer, and afterTargetChanged
 * refreshes the state. Every recording change, whether made here or elsewhere, comes back through
 * updateFromTarget into the action's values. From there it reaches the button.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toggles recording of changes in the programmer.
 */
@SuppressWarnings("serial")
@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.ProgrammerRecording")
@ActionRegistration(lazy = false, displayName = "Programmer recording")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/Programmer", position = 100),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 100)
})
public class ProgrammerRecordingAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {
	
	private static final long serialVersionUID = 1L;
	private static final String SWING_SELECTED_KEY = javax.swing.Action.SELECTED_KEY;
	
	private static final Logger log = LoggerFactory.getLogger(ProgrammerRecordingAction.class);
	
	// Custom action key that is true while not recording; the toolbar button shows it as a bold,
	// attention-coloured label.
	private static final String TOKEN_WARNING = "ProgrammerRecordingAction.warning";

	// Strong reference to the listener, needed because the programmer only sees it through the
	// weak wrapper; this field keeps it alive as long as the action.
	private final PropertyChangeListener listener;
	
	// Holds the wrapper registered last, so deinstrumentTarget can remove that same instance; a
	// freshly made wrapper would not match it.
	private PropertyChangeListener weakListener;

	public ProgrammerRecordingAction() {

		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}
	private ProgrammerRecordingAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/programmerStopRecording.png", false));
		
		this.listener = (PropertyChangeEvent evt) -> {
			if (Programmer.PROPERTY_RECORDING.equals(evt.getPropertyName())) {
				updateFromTarget();
			}
		};

		// Do this last.
		initialize();
	}

	@Override
	protected void instrumentTarget(OpenProjectCookie target) {
		Programmer programmer = target.getProgrammer();
		this.weakListener = WeakListeners.propertyChange(this.listener, programmer);
		programmer.addPropertyChangeListener(weakListener);
	}

	@Override
	protected void deinstrumentTarget(OpenProjectCookie target) {
		Programmer programmer = target.getProgrammer();
		programmer.removePropertyChangeListener(weakListener);
	}

	@Override
	protected void afterTargetChanged() {
		updateFromTarget();
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		OpenProjectCookie target = getTarget();
		
		if(target == null) {
			log.warn("No target - this action should not be enabled");
			return;
		}
		
		Programmer programmer = target.getProgrammer();
		
		if(programmer == null) {
			log.warn("No programmer - this action should not be enabled");
			return;
		}
		
		// The selected flag is the inverse of the recording state (see updateActionState), so the
		// new recording value is its negation as it reads when the action fires. The resulting
		// recording event then rewrites the flag from the programmer's actual state.
		boolean selected = (boolean) getValue(SWING_SELECTED_KEY);
		programmer.setRecording(!selected);

	}

	private void updateFromTarget() {
		
		OpenProjectCookie target = getTarget();
		
		if(target == null) {
			return;
		}
		
		Programmer programmer = target.getProgrammer();
		
		if(programmer == null) {
			return;
		}
		
		boolean recording = programmer.isRecording();
		
		updateActionState(recording);
	}

	private void updateActionState(boolean recording) {
		// Selected means not recording, so the button appears pressed while idle; for example,
		// recording true stores false and turns the warning off.
		putValue(SWING_SELECTED_KEY, !recording);

		if (recording) {
			putValue(TOKEN_WARNING, false);
			putValue(NAME, "Recording...");
			putValue(SHORT_DESCRIPTION, "Press to stop recording changes in the programmer");
		} else {
			putValue(TOKEN_WARNING, true);
			putValue(NAME, "Not recording");
			putValue(SHORT_DESCRIPTION, "Press to start recording changes in the programmer");
		}
	}
	
	@Override
	// Toggle button that also reflects the warning property of the action.
	public Component getToolbarPresenter() {
		// Anonymous subclass so that the button reacts to the custom warning key, which the
		// standard wiring between action and button ignores.
		PcToggleButton button = new PcToggleButton(this) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void configurePropertiesFromAction(Action a) {
				super.configurePropertiesFromAction(a);
				// Applied on first configuration too, so a button created while idle already shows
				// the warning.
				configureWarning(Boolean.TRUE.equals(a.getValue(TOKEN_WARNING)));
			}

			@Override
			protected void actionPropertyChanged(Action action, String propertyName) {
				super.actionPropertyChanged(action, propertyName);
				if(TOKEN_WARNING.equals(propertyName)) {
					configureWarning(Boolean.TRUE.equals(action.getValue(TOKEN_WARNING)));
				}
			}

			private void configureWarning(boolean showsWarning) {
				// Taken fresh from the look-and-feel defaults each time, so the bold font is
				// derived from the plain one rather than from an earlier change.
				Font font = UIManager.getDefaults().getFont("ToggleButton.font");
				if(showsWarning) {
					setForeground(LafConstants.ATTENTION_COLOR);
					setFont(font.deriveFont(Font.BOLD));
				} else {
					setForeground(UIManager.getDefaults().getColor("ToggleButton.foreground"));
					setFont(font);
				}
			}
		};
		button.setFocusable(false);
		setButtonProperties(button);
		return button;
	}

	private void setButtonProperties(AbstractButton button) {
		// A fixed 110 by 24 size with left alignment keeps the button from resizing when its label
		// switches between Recording... and Not recording.
		Dimension dim = new Dimension(110, 24);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dim);
		button.setMinimumSize(dim);
	}

}
