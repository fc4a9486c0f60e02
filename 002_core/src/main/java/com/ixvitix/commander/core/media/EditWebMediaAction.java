/*
 * Context-menu action on web media slot nodes that opens an edit dialog for a node's WebMedia and
 * writes the changes back. The platform creates one instance bound to the global selection, and
 * createContextAwareInstance makes copies bound to a given Lookup. Each instance takes an
 * EditWebMediaCookie from getTarget(), hands that cookie's WebMedia to
 * CommanderMediaImporterInteractions, and calls updateWebMediaFrom only when the edit is
 * confirmed.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.WebMedia;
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

@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditWebMedia")
@ActionRegistration(lazy = false, displayName = "#EditWebMedia")
@ActionReference(path = "Context/EarlyWebMediaSlotNode", position = 100)
public class EditWebMediaAction extends AbstractSingleRyoAction<EditWebMediaCookie>
        implements ContextAwareAction {

    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory.getLogger(EditWebMediaAction.class);
    private static final long serialVersionUID = 1L;

    public EditWebMediaAction() {
        // The public no-arg constructor is what the class registration instantiates; it binds the
        // action to the global selection Lookup.
        this(Utilities.actionsGlobalContext());
    }

    private EditWebMediaAction(Lookup lookup) {
        super(EditWebMediaCookie.class, lookup);
        putValue(Action.NAME, Bundle.EditWebMedia());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditWebMediaTooltip());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditWebMediaAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        EditWebMediaCookie target = getTarget();
        WebMedia webMedia = target.getWebMedia();
        CommanderMediaImporterInteractions interactions = new CommanderMediaImporterInteractions(null);
        // A false result leaves the cookie untouched; on true, the same WebMedia instance that
        // went into the editor is passed back to the cookie.
        boolean edited = interactions.editWebMedia(webMedia);
        if (edited) {
            target.updateWebMediaFrom(webMedia);
        }
    }
}
