/*
 * Context-aware Run action for cue nodes, listed in the cue node context menu and offered as a
 * toolbar button. It acts on the PlaybackSelectCookie found in its lookup: the public constructor
 * binds to the global selection, and createContextAwareInstance binds a new instance to a given
 * context. A failing playbackSelect is reported in an error dialog instead of propagating.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * Action to select and run selected cue. 
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.CuePlaybackSelect")
@ActionRegistration(lazy = false, displayName = "Run")
@ActionReference(path = "Context/CueNode", position = 500)
public class CuePlaybackSelectAction extends AbstractSingleRyoAction<PlaybackSelectCookie> implements ContextAwareAction, Presenter.Toolbar {
	
	private static final long serialVersionUID = 1L;
	
	// ---------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------
	
	public CuePlaybackSelectAction() {
		this(Utilities.actionsGlobalContext());
	}
	
	private CuePlaybackSelectAction(final Lookup lookup) {
		super(PlaybackSelectCookie.class, lookup);
		
		putValue(NAME, "Run");
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cuePlaybackSelect.png", false));
		putValue(SHORT_DESCRIPTION, "Run the selected cue");
	}

	// ---------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------
	
	@Override
	public Action createContextAwareInstance(final Lookup actionContext) {
		// Each context gets its own instance, so the target comes from that context's lookup
		// rather than the global selection.
		return new CuePlaybackSelectAction(actionContext);
	}
	
	@Override
	protected void doActionPerformed(final ActionEvent e) {
		
		PlaybackSelectCookie target = getTarget();
		
		try {
			target.playbackSelect();
		} catch (Exception ex) {
			// Any exception, including runtime ones, becomes an error notification carrying the
			// exception message.
			DialogUtils.notifyLater("Failed to select cue: " + ex.getMessage(), DialogType.ERROR);
		}
	}
	
	@Override
	public Component getToolbarPresenter() {
		// Toolbar button built by ActionUtils with the label Run.
		return ActionUtils.defaultToolbarPresenter(this, "Run");
	}
}
