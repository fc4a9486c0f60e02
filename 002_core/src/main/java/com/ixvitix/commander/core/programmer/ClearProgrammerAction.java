/*
 * Toolbar and context-menu action that empties the control tree of the programmer belonging to the
 * open project. The no-argument constructor, which the registration uses, looks up the
 * ConnectionManager service and passes its active connection lookup to the superclass. The
 * OpenProjectCookie from getTarget supplies the programmer, whose model is then cleared.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;

/**
 * Clears the programmer.
 */
@SuppressWarnings("serial")
@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.ClearProgrammer")
@ActionRegistration(lazy = false, displayName = "#ClearProgrammerAction.name")
@ActionReferences({
    // The same action appears on two toolbars and on the programmer node's context menu, which
    // ProgrammerNode.getActions reads from the Context/ProgrammerNode path.
    @ActionReference(path = "CustomToolbars/Programmer", position = 400),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 400),
    @ActionReference(path = "Context/ProgrammerNode", position = 100)
})
public class ClearProgrammerAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {
	
	private static final long serialVersionUID = 1L;

	public ClearProgrammerAction() {

		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}
	private ClearProgrammerAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		putValue(NAME, NbBundle.getMessage(ClearProgrammerAction.class, "ClearProgrammerAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/programmerClear.png", false));
		putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ClearProgrammerAction.class, "ClearProgrammerAction.toolTip"));
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		Programmer programmer = getTarget().getProgrammer();
		programmer.getModel().clear();
	}

	@Override
	public Component getToolbarPresenter() {
		// The toolbar shows a button built by ActionUtils with the short label Clr instead of the
		// full name.
		return ActionUtils.defaultToolbarPresenter(this, "Clr");
	}
}
