/*
 * Toolbar and cue node context action that clears the single ClearCookie found in its lookup. The
 * default instance follows the global selection, and createContextAwareInstance builds one per
 * context. The base class resolves the target, and doActionPerformed only calls clear on it.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * Registered with lazy set to false, so the action object itself exists to appear in the
 * CueControl toolbar at position 500 and in the cue node context menu at 1300.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.Clear")
@ActionRegistration(lazy = false, displayName = "Clear")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl", position = 500),
    @ActionReference(path = "Context/CueNode", position = 1300)
})
public class ClearAction extends AbstractSingleRyoAction<ClearCookie> implements
		ContextAwareAction, Presenter.Toolbar {

	private static final long serialVersionUID = 1L;

	public ClearAction() {
		this(Utilities.actionsGlobalContext());
	}

	private ClearAction(Lookup lookup) {
		super(ClearCookie.class, lookup);
		
		putValue(Action.NAME, "Clear"); // label of the action (this is what you see in the popup menu)
		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
				"com/ixvitix/commander/core/icon/clear.png", false));

		putValue(Action.SHORT_DESCRIPTION, "Clear selected element");
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new ClearAction(actionContext);
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		getTarget().clear();
	}

	@Override
	public Component getToolbarPresenter() {
		// The toolbar shows the short text Clr through the shared presenter helper instead of the
		// full action name.
		return ActionUtils.defaultToolbarPresenter(this, "Clr");
	}

}
