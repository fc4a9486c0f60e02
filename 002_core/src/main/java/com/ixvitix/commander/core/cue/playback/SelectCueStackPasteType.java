/*
 * Selects a cue stack, given by its raw id, into one playback when a paste is performed. paste()
 * calls PlaybackUtils.selectForStackPlayback with zeros for both numeric arguments and default
 * tracking, and reports any exception as a deferred error notice instead of throwing it.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.PasteType;

public class SelectCueStackPasteType extends PasteType {

	private final Project project;
	private final int playbackIndex;
	private final int cueStackId;
	
	public SelectCueStackPasteType(Project project, int playbackIndex, int cueStackId) {
		this.project = project;
		this.playbackIndex = playbackIndex;
		this.cueStackId = cueStackId;
	}

	@Override
	public Transferable paste() throws IOException {
		try {
			PlaybackUtils.selectForStackPlayback(project, playbackIndex, cueStackId, 0, 0, CueTracking.DEFAULT);
		} catch (Exception ex) {
			// All exceptions are caught here, so a failed selection never reaches the paste
			// caller.
			DialogUtils.notifyLater("Failed to select cue stack: " + ex.getMessage(), DialogType.ERROR);
		}
		return null;
	}
}
