/*
 * Registered context action whose target cookie comes from a lookup: the global selection for the
 * registered instance, or the given context for instances made by createContextAwareInstance. When
 * invoked, it takes the cookie's HTML media, opens the media importer's HTML editor on it, and
 * hands the edited object back to the cookie only when the editor returns true.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.HtmlMedia;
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
 * Opens the HTML media editor for the one selected EditHtmlMediaCookie and writes the edited copy
 * back when the user confirms.
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditHtmlMedia")
@ActionRegistration(lazy = false, displayName = "#EditHtmlMedia")
@ActionReference(path = "Context/EarlyHtmlMediaSlotNode", position = 100)
public class EditHtmlMediaAction extends AbstractSingleRyoAction<EditHtmlMediaCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public EditHtmlMediaAction() {
        this(Utilities.actionsGlobalContext());
    }

    private EditHtmlMediaAction(Lookup lookup) {
        super(EditHtmlMediaCookie.class, lookup);
        putValue(Action.NAME, Bundle.EditHtmlMedia());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditHtmlMediaTooltip());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each context gets its own instance bound to that lookup instead of the global selection.
        return new EditHtmlMediaAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        EditHtmlMediaCookie target = getTarget();
        HtmlMedia htmlMedia = target.getHtmlMedia();
        // Null media skips the editor; the same object passed to the editor is given to
        // updateHtmlMediaFrom, so the edits are read from it.
        if (htmlMedia != null && new CommanderMediaImporterInteractions(null).editHtmlMedia(htmlMedia)) {
            target.updateHtmlMediaFrom(htmlMedia);
        }
    }
}
