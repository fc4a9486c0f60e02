/*
 * Context menu action that asks a selected timecode generator playback to pause, through the
 * sendRequest hook of TcgPlaybackControlAction.
 */
package com.ixvitix.commander.core.sync.tcg;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Position 200 places it between Play (100) and Stop (300) in the TimecodeGeneratorRootNode
 * context menu.
 */
@ActionID(category = "Tcg", id = "com.ixvitix.commander.core.sync.tcg.PauseTcgAction")
@ActionRegistration(lazy = false, displayName = PauseTcgAction.ACTION_NAME)
@ActionReference(path = "Context/TimecodeGeneratorRootNode", position = 200)
public class PauseTcgAction extends TcgPlaybackControlAction {
	private static final long serialVersionUID = 1L;

	public static final String ACTION_NAME = "Pause";

	/**
	 * The default instance is bound to the global action context, which follows the current
	 * selection.
	 */
	public PauseTcgAction() {
		this(Utilities.actionsGlobalContext());
	}

	private PauseTcgAction(Lookup lookup) {
		super(lookup);
		putValue(NAME, ACTION_NAME);
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon(
			"com/ixvitix/commander/core/icon/layerPauseNew.png",
			false));
		putValue(SHORT_DESCRIPTION, "Pause " + "selected" + " "
			+ "timecode generator"
			+ " "
			+ "(unsynced only)");
	}

	/**
	 * Returns a fresh instance bound to the given Lookup, leaving the registered default
	 * untouched.
	 */
	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new PauseTcgAction(actionContext);
	}

	@Override
	protected void sendRequest(TcgPlayback playback) {
		playback.requestPause();
	}
}
