/*
 * Context-menu action for a single SPX media slot. It opens the importer's SPX edit interaction on
 * the slot's media and, when that reports an edit, passes the same media object back to the slot.
 * Cancelling only logs a debug message and leaves the slot unchanged.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditSpxMedia")
@ActionRegistration(lazy = false, displayName = "#EditSpxMedia")
@ActionReference(path = "Context/EarlySpxMediaSlotNode", position = 100)
public class EditSpxMediaAction extends AbstractSingleRyoAction<EditSpxMediaCookie> implements ContextAwareAction {

	private static final Logger log = LoggerFactory.getLogger(EditTextMediaAction.class);
	private static final long serialVersionUID = 1L;

	public EditSpxMediaAction() {
		this(Utilities.actionsGlobalContext());
	}

	/**
	 * Each instance acts on the single EditSpxMediaCookie in the given lookup; the public
	 * constructor uses the global selection.
	 */
	private EditSpxMediaAction(Lookup lookup) {
		super(EditSpxMediaCookie.class, lookup);

		putValue(NAME, Bundle.EditSpxMedia());
		putValue(SHORT_DESCRIPTION, Bundle.EditSpxMediaTooltip());
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new EditSpxMediaAction(actionContext);
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		EditSpxMediaCookie target = getTarget();
		SpxMedia spxMedia = target.getSpxMedia();
		CommanderMediaImporterInteractions interactions = new CommanderMediaImporterInteractions(null);
		// The result decides whether the slot is updated at all.
		boolean edited = interactions.editSpxMedia(spxMedia);
		if (edited) {
			target.updateSpxMediaFrom(spxMedia);
		} else {
			log.debug("User cancelled edit");
		}
	}
}
