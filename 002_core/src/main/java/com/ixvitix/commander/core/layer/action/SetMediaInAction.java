/*
 * Context-menu action that makes the playback's last certain position the in point of the selected
 * media and keeps its current out point. sendRequest, the inherited per-playback hook, finds the
 * slot through the selected media address. It rejects an in point past the out point and then
 * writes the range to both the playback and the slot.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.SetMediaIn")
@ActionRegistration(lazy = false, displayName = "Use position as in")
@ActionReference(path = "Context/SeekPanelMenu2", position = 100)
public class SetMediaInAction extends LayerPlaybackControlAction {
	private static final long serialVersionUID = 1L;

	public SetMediaInAction() {
		this(Utilities.actionsGlobalContext());
	}

	private SetMediaInAction(Lookup lookup) {
		super(lookup);
		putValue(NAME, "Use position as in");
		putValue(SHORT_DESCRIPTION, "Use current playback position as inpoint");
		setRequireSeekable(true);
	}

	@Override
	public Action createContextAwareInstance(Lookup lkp) {
		return new SetMediaInAction(lkp);
	}

	@Override
	protected void sendRequest(LayerPlayback playback) {
		double in = playback.getLastCertainPlaybackPosition();
		MediaSlot slot = playback.getSelectedMediaAddress().getSlot();
		Media media = slot.getMedia();
		// A slot without media is skipped silently, with no message.
		if (media == null) {
			return;
		}
		double out = media.getOut();
		// Example: a position of 12.0 with out 10.0 is rejected with an error, while 10.0 is
		// allowed and gives a zero-length range.
		if (in > out) {
			DialogUtils.notifyLater("Inpoint cannot be after outpoint", DialogType.ERROR);
			return;
		}
		playback.setMediaInOut(in, out);

		// The slot also receives the range, with the position and the out point read again.
		slot.setMediaInOut(playback.getLastCertainPlaybackPosition(), media.getOut());
	}
}
