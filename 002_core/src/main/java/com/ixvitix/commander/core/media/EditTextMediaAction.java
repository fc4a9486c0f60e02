/*
 * Context-menu action that edits a text media item. It takes an EditTextMediaCookie from its
 * lookup, runs an edit through CommanderMediaImporterInteractions and writes the result back only
 * when the edit is confirmed.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditTextMedia")
@ActionRegistration(lazy = false, displayName = "#EditTextMedia")
@ActionReference(path = "Context/EarlyTextMediaSlotNode", position = 100)
public class EditTextMediaAction extends AbstractSingleRyoAction<EditTextMediaCookie> implements ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(EditTextMediaAction.class);
    private static final long serialVersionUID = 1L;

    /**
     * The default instance follows the global selection context.
     */
    public EditTextMediaAction() {
        this(Utilities.actionsGlobalContext());
    }

    private EditTextMediaAction(Lookup lookup) {
        super(EditTextMediaCookie.class, lookup);
        putValue("Name", Bundle.EditTextMedia());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditTextMediaTooltip());
    }

    /**
     * Returns a copy bound to the given context, e.g. the lookup of the node whose menu is shown.
     */
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditTextMediaAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        EditTextMediaCookie target = getTarget();
        TextMedia textMedia = target.getTextMedia();
        CommanderMediaImporterInteractions interactions = new CommanderMediaImporterInteractions(null);

        // The same TextMedia object goes back to updateTextMediaFrom, so changes editTextMedia
        // made to it reach the target; false means cancelled, and nothing is written.
        boolean edited = interactions.editTextMedia(textMedia);
        if (edited) {
            target.updateTextMediaFrom(textMedia);
        } else {
            log.debug("User cancelled edit");
        }
    }

}
