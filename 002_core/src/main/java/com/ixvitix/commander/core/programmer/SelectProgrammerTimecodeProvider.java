/*
 * Shows and changes the programmer's timecode provider from a toolbar button whose label is the
 * provider name with its live timecode. The base class hands over each OpenProjectCookie target:
 * instrumentTarget registers a weak listener on that target's programmer, and afterTargetChanged
 * refreshes the button. When the programmer fires timecodeProvider, updateActionState moves a
 * second weak listener onto the new provider so its timecode events rewrite the label. Pressing
 * the button opens a dialog that writes the chosen provider back to the programmer.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.TimecodeFormatter;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SelectTimecodeProviderPanel;
import com.ixvitix.commander.core.sync.SyncItem;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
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

@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.SelectProgrammerTimecodeProvider")
@ActionRegistration(lazy = false, displayName = "Programmer timecode provider")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/Programmer.Right", position = 100),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 700, separatorBefore = 600)
})
public class SelectProgrammerTimecodeProvider extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(SelectProgrammerTimecodeProvider.class);

	// The strong listener fields keep each listener reachable for as long as the action, while
	// only the weak wrappers are registered on the programmer and the provider.
	private final PropertyChangeListener programmerListener;
	private PropertyChangeListener programmerWeakListener;

	private final PropertyChangeListener syncItemListener;
	private PropertyChangeListener syncItemWeakListener;

	// The provider that syncItemWeakListener is currently registered on; it is null until the
	// first updateActionState call.
	private SyncItem currentItem;

	private final TimecodeFormatter tcFormatter = new ColonTimecodeFormatter();

	public SelectProgrammerTimecodeProvider() {
		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}

	private SelectProgrammerTimecodeProvider(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png", false));

		// Only timecodeProvider changes matter here; other programmer property events are ignored.
		programmerListener = (evt) -> {
			if ("timecodeProvider".equals(evt.getPropertyName())) {
				updateFromTarget();
			}
		};

		// Refreshes only the label; the selected state and tooltip change only when the provider
		// object itself changes.
		syncItemListener = (evt) -> {
			if ("timecode".equals(evt.getPropertyName())) {
				if (currentItem != null) {
					updateTimecode(currentItem);
				}
			}
		};

		// Both listeners are assigned before this call, so they already exist whenever the
		// instrumentation hooks register them.
		initialize();
	}

	@Override
	protected void instrumentTarget(final OpenProjectCookie cookie) {
		final Programmer programmer = cookie.getProgrammer();

		// The wrapper is kept in a field because deinstrumentTarget has to remove this same
		// wrapper object, not programmerListener.
		programmerWeakListener = WeakListeners.propertyChange(programmerListener, programmer);
		programmer.addPropertyChangeListener(programmerWeakListener);
	}

	@Override
	protected void deinstrumentTarget(final OpenProjectCookie cookie) {
		final Programmer programmer = cookie.getProgrammer();

		programmer.removePropertyChangeListener(programmerWeakListener);
	}

	protected void afterTargetChanged() {
		updateFromTarget();
	}

	protected void doActionPerformed(final ActionEvent e) {
		final OpenProjectCookie target = getTarget();

		// Both guards log a warning and return instead of opening the dialog.
		if (target == null) {
			log.warn("No target - this action should not be enabled");
			return;
		}

		final Programmer programmer = target.getProgrammer();
		if (programmer == null) {
			log.warn("No programmer - this action should not be enabled");
			return;
		}

		// The panel opens with the programmer's current provider preselected.
		final SelectTimecodeProviderPanel changeSyncPanel = new SelectTimecodeProviderPanel(target.getProject(), null);
		changeSyncPanel.setSelectedTimecodeProvider(programmer.getTimecodeProvider());

		// Show dialog
		final DialogDescriptor dialogDescriptor = new DialogDescriptor(changeSyncPanel, "Select timecode provider");
		final Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);

		// Add a listener to process user action
		final ActionListener dialogListener = (choice) -> {
			// User pressed ok
			if (DialogDescriptor.OK_OPTION.equals(choice.getSource())) {
				new SimpleValueValidationErrors();
				final SyncItem selectedSource = changeSyncPanel.getSelectedTimecodeProvider();

				if (selectedSource == null) {
					DialogUtils.notify("Please select a timecode provider", DialogType.ERROR);
					return;
				}

				// closing() is called on the panel on both the OK and cancel paths before the
				// dialog is hidden. If the programmer fires timecodeProvider on this change,
				// programmerListener refreshes the button.
				changeSyncPanel.closing();
				programmer.setTimecodeProvider(selectedSource);

				dialog.setVisible(false);
			}
			// User cancelled
			else {
				changeSyncPanel.closing();
				dialog.setVisible(false);
			}
		};

		dialogDescriptor.setClosingOptions(new Object[0]); // Buttons don't close the dialog by themselves
		dialogDescriptor.setButtonListener(dialogListener);

		// Display it
		dialog.setVisible(true);
		dialog.dispose();
	}

	@Override
	public Component getToolbarPresenter() {
		// A plain JButton bound to this action; its text is the NAME value that updateTimecode
		// keeps current.
		final JButton button = new JButton(this);
		button.setFocusable(false);
		setButtonProperties(button);
		return button;
	}

	private void setButtonProperties(final AbstractButton button) {
		button.setHorizontalAlignment(SwingConstants.LEFT);
	}

	private void updateFromTarget() {
		final OpenProjectCookie target = getTarget();

		if (target == null) {
			return;
		}

		final Programmer programmer = target.getProgrammer();
		if (programmer == null) {
			return;
		}

		final SyncItem source = programmer.getTimecodeProvider();
		updateActionState(source);
	}

	private void updateActionState(final SyncItem source) {
		// SwingSelectedKey is the string behind Action.SELECTED_KEY, so the button shows as
		// selected whenever a provider other than NullSyncItem is set.
		final boolean noTimecodeProvider = source instanceof NullSyncItem; 
		putValue("SwingSelectedKey", !noTimecodeProvider);

		// Rebinds the timecode listener only when the provider object changes, which avoids
		// duplicate registrations. For example, switching from provider A to B removes the old
		// wrapper from A, then wraps syncItemListener again and adds the new wrapper to B.
		if (currentItem != source) {
			if (currentItem != null && syncItemWeakListener != null) {
				currentItem.removePropertyChangeListener(syncItemWeakListener);
			}

			currentItem = source;
			syncItemWeakListener = WeakListeners.propertyChange(syncItemListener, currentItem);
			currentItem.addPropertyChangeListener(syncItemWeakListener);
		}

		if (noTimecodeProvider) {
			putValue(Action.SHORT_DESCRIPTION, "Press to select programming timecode provider");
		}
		else {
			putValue(Action.SHORT_DESCRIPTION, "Press to select or remove programming timecode provider");
		}

		updateTimecode(source);
	}

	private void updateTimecode(final SyncItem source) {
		final boolean noTimecodeProvider = source instanceof NullSyncItem; 
		if (noTimecodeProvider) {
			putValue(Action.NAME, "None");
		}
		else {
			// The label joins the provider's display name and its current timecode, formatted by
			// ColonTimecodeFormatter, with a dash between them.
			putValue(Action.NAME, source.getDisplayName() + " - " + tcFormatter.format(source.getTimecode()));
		}
	}

}
