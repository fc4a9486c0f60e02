/*
 * Context menu action that asks a selected timecode generator playback to stop, through the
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
 * Position 300 puts it last, after Play (100) and Pause (200), in the TimecodeGeneratorRootNode
 * context menu.
 */
@ActionID(category = "Tcg", id = "com.ixvitix.commander.core.sync.tcg.StopTcgAction")
@ActionRegistration(lazy = false, displayName = StopTcgAction.ACTION_NAME)
@ActionReference(path = "Context/TimecodeGeneratorRootNode", position = 300)
public class StopTcgAction extends TcgPlaybackControlAction {
	private static final long serialVersionUID = 1L;

	public static final String ACTION_NAME = "Stop";

	/**
	 * The default instance is bound to the global action context, which follows the current
	 * selection.
	 */
	public StopTcgAction() {
		this(Utilities.actionsGlobalContext());
	}

	private StopTcgAction(Lookup lookup) {
		super(lookup);
		putValue(NAME, ACTION_NAME);
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon(
			"com/ixvitix/commander/core/icon/layerStopNew.png",
			false));
		putValue(SHORT_DESCRIPTION, "Stop " + "selected" + " "
			+ "timecode generator"
			+ " "
			+ "(unsynced only)");
	}

	/**
	 * Builds a separate instance tied to the supplied Lookup rather than altering this one.
	 */
	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new StopTcgAction(actionContext);
	}

	@Override
	protected void sendRequest(TcgPlayback playback) {
		playback.requestStop();
	}
}
