/*
 * Context-menu action that asks every layer playback of the open project to stop. It acts on the
 * single OpenProjectCookie in the global context, not on the selected layers, so the selection
 * only matters for reaching the project.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Stop all layers.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.StopAllLayers")
@ActionRegistration(lazy = false, displayName = StopAllLayersAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 500)
public class StopAllLayersAction extends AbstractSingleRyoAction<OpenProjectCookie> {
	private static final long serialVersionUID	= 1L;

	public static final String ACTION_NAME = "Stop all layers";


	public StopAllLayersAction() {
		this(Utilities.actionsGlobalContext());
	}

	/**
	 * The OpenProjectCookie target is resolved from this lookup, and doActionPerformed reads the
	 * project through it.
	 */
	private StopAllLayersAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		putValue(Action.NAME, ACTION_NAME);
		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerStopAll.png", false));
		putValue(Action.SHORT_DESCRIPTION, "Stop all playing layers");
	}


	@Override
	protected void doActionPerformed(ActionEvent e) {
		Project project = getTarget().getProject();
		LayerControl layerControl = project.getLayerControl();
		Collection<? extends LayerPlayback> playbacks = layerControl.getLayerPlaybacks();
		// requestStop is called on every playback returned by the layer control; the loop does not
		// check whether a playback is actually playing first.
		for (LayerPlayback playback : playbacks) {
			playback.requestStop();
		}
	}
}
