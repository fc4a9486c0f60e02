/*
 * Context-menu action in the Layer category that opens the in/out dialog for the current
 * playbacks. The inherited per-playback hook is left empty. doActionPerformed checks the leader,
 * filters the targets and hands both to a SetInOutPointProcess.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Layer", id = "com.ixvitix.commander.SetInOut")
@ActionRegistration(lazy = false, displayName = "Set in and out...")
@ActionReference(path = "Context/SeekPanelMenu2", position = 300)
public class SetInOutAction extends LayerPlaybackControlAction {
	private static final Logger log = LoggerFactory.getLogger(SetInOutAction.class);
	private static final long serialVersionUID = 1L;

	/**
	 * The registered instance follows the global action context, and createContextAwareInstance
	 * builds copies bound to a given lookup.
	 */
	public SetInOutAction() {
		this(Utilities.actionsGlobalContext());
	}

	private SetInOutAction(Lookup lookup) {
		super(lookup);
		putValue(NAME, "Set in and out...");
		putValue(SHORT_DESCRIPTION, "Set inpoint and outpoint");
		setRequireSeekable(true);
	}

	@Override
	protected void sendRequest(LayerPlayback playback) {
		// Do nothing here as this action requires its own handling
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		LayerPlayback leaderPlayback = getLeaderPlayback();
		// A synced leader stops the whole action, even when some targets are unsynced.
		if (leaderPlayback.isSynced()) {
			return;
		}

		List<LayerPlayback> usableTargets = new ArrayList<>();
		for (LayerPlayback pb : getTargets()) {
			// Targets are filtered here apart from the leader: synced or non-seekable ones are
			// dropped. If none remain, the process writes to the leader instead.
			if (!pb.isSynced() && pb.canSeek()) {
				usableTargets.add(pb);
			}
		}

		// The process asserts it runs on the event dispatch thread, which holds for a Swing action
		// callback.
		new SetInOutPointProcess(leaderPlayback, usableTargets).execute();
	}

	@Override
	public Action createContextAwareInstance(Lookup lkp) {
		return new SetInOutAction(lkp);
	}
}
