/*
 * Toolbar action that empties the default message log. Its annotations file it under the Messages
 * category and place it at position 100 of the MessageLog custom toolbar. With lazy = false the
 * platform uses this instance directly, so the name, icon and tooltip set in the constructor and
 * the toolbar presenter take effect.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.Presenter;

@ActionID(category = "Messages", id = "com.ixvitix.commander.core.ClearMessageLog")
@ActionRegistration(lazy = false, displayName = "Clear")
@ActionReference(path = "CustomToolbars/MessageLog", position = 100)
public class ClearMessageLogAction extends AbstractAction implements Presenter.Toolbar {

	private static final long serialVersionUID = 1L;

	public ClearMessageLogAction() {
		putValue(Action.NAME, "Clear");
		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
				"com/ixvitix/commander/core/icon/messageLogClear.png", false));
		putValue(Action.SHORT_DESCRIPTION, "Clear the message log");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Uses the log's clear(), which deletes all of its messages.
		MessageLogUtils.getDefaultLog().clear();
	}

	@Override
	public Component getToolbarPresenter() {
		return ActionUtils.defaultToolbarPresenter(this, "Clear");
	}

}
