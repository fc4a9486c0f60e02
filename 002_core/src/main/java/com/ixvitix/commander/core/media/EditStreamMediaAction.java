/*
 * Edits the stream media of the cookie found in the action's context and writes it back when the
 * edit is accepted. The cookie's getStreamMedia supplies the object, and the dialog from
 * CommanderMediaImporterInteractions edits it. Only a confirmed dialog leads to
 * updateStreamMediaFrom.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Edits the stream media of a single EditStreamMediaCookie in its lookup in the stream dialog; the
 * edited copy is written back only when the dialog is confirmed.
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditStreamMedia")
@ActionRegistration(lazy = false, displayName = "#EditStreamMedia")
@ActionReference(path = "Context/EarlyStreamMediaSlotNode", position = 100)
public class EditStreamMediaAction extends AbstractSingleRyoAction<EditStreamMediaCookie>
        implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public EditStreamMediaAction() {
        // The registered instance follows the global selection; createContextAwareInstance makes
        // instances bound to a given context.
        this(Utilities.actionsGlobalContext());
    }

    private EditStreamMediaAction(Lookup lookup) {
        // The base class looks for an EditStreamMediaCookie in this lookup and supplies it through
        // getTarget.
        super(EditStreamMediaCookie.class, lookup);
        putValue(Action.NAME, Bundle.EditStreamMedia());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditStreamMediaTooltip());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditStreamMediaAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        EditStreamMediaCookie target = getTarget();
        StreamMedia streamMedia = target.getStreamMedia();
        // The same object given to the dialog is the one passed back, so any changes the dialog
        // made to it are what the cookie receives.
        if (new CommanderMediaImporterInteractions(null).editStreamMedia(streamMedia)) {
            target.updateStreamMediaFrom(streamMedia);
        }
    }
}
