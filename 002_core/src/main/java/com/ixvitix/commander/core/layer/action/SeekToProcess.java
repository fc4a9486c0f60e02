/*
 * Runs the Seek to dialog for a layer playback. It builds a MediaTimecodeModel, shows a
 * SeekToAndPointsPanel in seek mode in a modal dialog, and on OK seeks the playbacks to the chosen
 * timecode. Model and panel are destroyed in finally blocks on every exit, before any seek
 * happens.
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
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeekToProcess {

	private static final Logger log = LoggerFactory.getLogger(SeekToProcess.class);
	private final LayerPlayback playback;
	private final List<LayerPlayback> playbacks;

	public SeekToProcess(LayerPlayback playback) {
		assert playback != null : "Null playback";
		this.playback = playback;
		// An empty list makes execute seek only the given playback.
		this.playbacks = new ArrayList<LayerPlayback>();
	}

	public SeekToProcess(LayerPlayback playback,
			List<LayerPlayback> playbacks) {
		assert playback != null : "Null playback";
		this.playback = playback;
		this.playbacks = playbacks;
	}
	
	/**
	 * The timecode is read before the model is destroyed. When the list is non-empty every listed
	 * playback is sought, and the primary one only if it is in the list.
	 */
	public void execute() {
		assert SwingUtilities.isEventDispatchThread() : "Must be called on EDT";
		MediaTimecodeModel model = new MediaTimecodeModel(playback, playbacks);
		model.initialize();
		Timecode timecode;
		try {
			boolean accepted = execute(model);
			if (!accepted) {
				return;
			}
			timecode = model.getSeekToTimecode();
		} finally {
			model.destroy();
		}
		if (playbacks.size() > 0) {
			for (LayerPlayback pb : playbacks) {
				pb.seek(timecode);
			}
		} else {
			this.playback.seek(timecode);
		}
	}

	private boolean execute(MediaTimecodeModel model) {
		SeekToAndPointsPanel panel = new SeekToAndPointsPanel(true);
		panel.setModel(model);
		try {
			return execute(panel);
		} finally {
			panel.destroy();
		}
	}

	private boolean execute(SeekToAndPointsPanel panel) {
		DialogDescriptor descriptor = new DialogDescriptor(panel, "Seek to",
				true, DialogDescriptor.OK_CANCEL_OPTION,
				DialogDescriptor.OK_OPTION, null);
		// With no closing options the buttons do not close the dialog by themselves; the listener
		// hides it only on cancel or on an OK whose values apply without errors.
		descriptor.setClosingOptions(new Object[0]);
		final Dialog dialog = DialogDisplayer.getDefault().createDialog(
				descriptor);
		dialog.setResizable(false);
		// An array so the lambda can clear it; closing the window any other way leaves it true,
		// which counts as cancel.
		boolean[] cancelHolder = new boolean[] { true };
		ActionListener dialogListener = e -> {
			if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
				ValueValidationErrors errors = new SimpleValueValidationErrors();
				panel.applyToModel(errors);
				if (errors.hasErrors()) {
					String errorMessage = HtmlUtils.toHtmlList(errors
							.getErrors());
					// After the errors are shown the dialog stays open for correction.
					DialogUtils.notifyLater(errorMessage,
							DialogType.ERROR);
					return; 
				}
				cancelHolder[0] = false;
			}
			dialog.setVisible(false);
		};
		descriptor.setButtonListener(dialogListener);
		// Blocks until the listener hides the modal dialog.
		dialog.setVisible(true);
		dialog.dispose();
		if (cancelHolder[0]) {
			return false;
		} else {
			return true;
		}
	}
}
