/*
 * Selects the cue stack that owns a given stack entry into one playback when a paste is performed,
 * instead of transferring any data. paste() passes the entry's stack id and the playback index to
 * PlaybackUtils.selectForStackPlayback, with both numeric arguments set to zero and default
 * tracking. Any failure becomes a deferred error notice.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.PasteType;

public class SelectCueStackEntryPasteType extends PasteType {

	private final Project project;
	private final int playbackIndex;
	private final CueStackEntryKey cueStackEntryKey;
	
	public SelectCueStackEntryPasteType(Project project, int playbackIndex, CueStackEntryKey cueStackEntryKey) {
		this.project = project;
		this.playbackIndex = playbackIndex;
		this.cueStackEntryKey = cueStackEntryKey;
	}

	@Override
	public Transferable paste() throws IOException {
		try {
			// Only the stack id is read from the key; the rest of the entry key is not passed on.
			PlaybackUtils.selectForStackPlayback(project, playbackIndex, cueStackEntryKey.getCueStackId(), 0, 0, CueTracking.DEFAULT);
		} catch (Exception ex) {
			DialogUtils.notifyLater("Failed to select cue stack: " + ex.getMessage(), DialogType.ERROR);
		}
		// Returning null tells the paste framework to leave the clipboard contents unchanged.
		return null;
	}
}
