/*
 * Runs a modal dialog to edit an in/out range and writes the accepted timecodes to playbacks. The
 * public execute builds and initializes a MediaTimecodeModel and hands it to a panel shown in the
 * dialog. Nested finally blocks destroy the panel and then the model before any playback is
 * changed. Only an OK press that passes validation counts as acceptance, so Cancel or closing the
 * window leaves every playback untouched.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.MediaTimecodeModel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * A process that shows a dialog for choosing an inpoint and outpoint and
 * applies them to the given playbacks, or to the leader playback if there are
 * none.
 */
public class SetInOutPointProcess {

	private final LayerPlayback playback;
	private final List<LayerPlayback> playbacks;

	public SetInOutPointProcess(LayerPlayback playback) {
		assert playback != null : "Null playback";
		this.playback = playback;
		// An empty list makes execute write the range to the leader alone.
		this.playbacks = new ArrayList<>();
	}

	public SetInOutPointProcess(LayerPlayback playback, List<LayerPlayback> playbacks) {
		assert playback != null : "Null playback";
		this.playback = playback;
		// The list is kept as passed, not copied; an empty list behaves like the one-argument
		// constructor.
		this.playbacks = playbacks;
	}

	public void execute() {
		// Creating and showing the modal dialog needs the Swing thread; this check runs only when
		// assertions are enabled.
		assert SwingUtilities.isEventDispatchThread() : "Must be called on EDT";

		MediaTimecodeModel model = new MediaTimecodeModel(playback, playbacks);
		model.initialize();

		Timecode inTimecode;
		Timecode outTimecode;

		try {
			boolean accepted = execute(model);
			if (!accepted) {
				return;
			}
			// Both timecodes are read before the finally block destroys the model.
			inTimecode = model.getInTimecode();
			outTimecode = model.getOutTimecode();
		} finally {
			model.destroy();
		}

		// Example: with three targets each one gets the range and the leader is written only if it
		// is in the list; with zero targets only the leader is written.
		if (playbacks.size() > 0) {
			for (LayerPlayback pb : playbacks) {
				pb.setMediaInOut(inTimecode, outTimecode);
			}
		} else {
			playback.setMediaInOut(inTimecode, outTimecode);
		}
	}

	/**
	 * @return true if dialog was accepted
	 */
	private boolean execute(MediaTimecodeModel model) {
		SeekToAndPointsPanel panel = new SeekToAndPointsPanel(false);
		panel.setModel(model);

		try {
			return execute(panel);
		} finally {
			panel.destroy();
		}
	}

	/**
	 * @return true if dialog was accepted
	 */
	private boolean execute(SeekToAndPointsPanel panel) {
		DialogDescriptor descriptor = new DialogDescriptor( //
				panel, // innerPane
				"Set inpoint and outpoint", // title
				true, // modal
				DialogDescriptor.OK_CANCEL_OPTION, //
				DialogDescriptor.OK_OPTION, // initial value
				null); // ActionListener
		// With no closing options, no button closes the dialog by itself, so the listener below
		// decides when to hide it; a failed validation therefore keeps it open.
		descriptor.setClosingOptions(new Object[0]);

		Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
		dialog.setResizable(false);

		// A one-element array lets the lambda change the result, and it starts as true so Cancel
		// or a window close reads as cancel.
		boolean[] cancelHolder = new boolean[] { true };

		ActionListener dialogListener = e -> {
			if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
				ValueValidationErrors errors = new SimpleValueValidationErrors();
				panel.applyToModel(errors);
				// On errors the listener returns before hiding, so the user can correct the input
				// while the errors appear as an HTML list.
				if (errors.hasErrors()) {
					String errorMessage = HtmlUtils.toHtmlList(errors.getErrors());
					DialogUtils.notifyLater(errorMessage, DialogType.ERROR);
					return;
				}
				cancelHolder[0] = false;
			}
			dialog.setVisible(false);
		};

		descriptor.setButtonListener(dialogListener);
		// Blocks until the listener hides the modal dialog; dispose then frees its window
		// resources.
		dialog.setVisible(true);
		dialog.dispose();

		if (cancelHolder[0]) {
			return false;
		}

		return true;
	}
}
