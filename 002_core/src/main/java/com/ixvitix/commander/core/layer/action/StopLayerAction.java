/*
 * Registers a layer action in the seek panel and layer list context menus whose own work is to
 * call requestStop on the LayerPlayback passed to sendRequest. Which layers reach sendRequest is
 * decided by the LayerPlaybackControlAction base class from the lookup given at construction.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Action that sends a stop command to the selected layers.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.Stop")
@ActionRegistration(lazy = false, displayName = StopLayerAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/SeekPanelMenu", position = 300),
    @ActionReference(path = "Context/LayerListItemNode", position = 300)
})
public class StopLayerAction extends LayerPlaybackControlAction {
	private static final long serialVersionUID = 1L;

	// Shared by the registration's displayName and the NAME value, so the menu text and the action
	// name stay identical.
	public static final String ACTION_NAME = "Stop";
	
	public StopLayerAction() {
		// Binds to the global action context, which follows the current selection.
		this(Utilities.actionsGlobalContext());
	}
	
	private StopLayerAction(final Lookup lookup) {
		super(lookup);
		
        putValue(NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerStopNew.png", false));
        putValue(SHORT_DESCRIPTION, "Stop selected layers (unsynced only)");
	}
	
	@Override
	public Action createContextAwareInstance(final Lookup actionContext) {
		// Each context menu gets its own instance bound to that menu's lookup instead of the
		// global selection.
		return new StopLayerAction(actionContext);
	}

	@Override
	protected void sendRequest(final LayerPlayback layerControlBundle) {
		layerControlBundle.requestStop();
	}

}
