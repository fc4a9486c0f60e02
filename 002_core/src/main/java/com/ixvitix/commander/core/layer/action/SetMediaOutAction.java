/*
 * Mirror of the in-point action: it makes the playback's last certain position the out point of
 * the selected media and keeps the existing in point. sendRequest reads the slot's media, rejects
 * an out point before the in point and writes the range to the playback only.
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

@ActionID(category = "Layer", id = "com.ixvitix.commander.SetMediaOut")
@ActionRegistration(lazy = false, displayName = "Use position as out")
@ActionReference(path = "Context/SeekPanelMenu2", position = 200)
public class SetMediaOutAction extends LayerPlaybackControlAction {
	private static final long serialVersionUID = 1L;

	public SetMediaOutAction() {
		this(Utilities.actionsGlobalContext());
	}

	private SetMediaOutAction(Lookup lookup) {
		super(lookup);
		putValue(NAME, "Use position as out");
		putValue(SHORT_DESCRIPTION, "Use current playback position as outpoint");
		setRequireSeekable(true);
	}

	@Override
	public Action createContextAwareInstance(Lookup lkp) {
		return new SetMediaOutAction(lkp);
	}

	@Override
	protected void sendRequest(LayerPlayback playback) {
		double out = playback.getLastCertainPlaybackPosition();
		// The current selection on the playback decides which slot and media are edited.
		MediaSlot slot = playback.getSelectedMediaAddress().getSlot();
		Media media = slot.getMedia();
		// A slot without media ends the request silently.
		if (media == null) {
			return;
		}
		double in = media.getIn();
		// Example: with in 5.0, a position of 3.0 is rejected, while 5.0 is accepted and gives a
		// zero-length range.
		if (in > out) {
			DialogUtils.notifyLater("Outpoint cannot be before inpoint", DialogType.ERROR);
			return;
		}
		playback.setMediaInOut(in, out);
	}
}
