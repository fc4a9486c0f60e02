/*
 * Registers a context-menu action on library media slot nodes that deletes media through
 * DeleteMediaCookie. The base class supplies the cookies found in the action's context. The action
 * is enabled when at least one of them reports canDelete(), and running it calls deleteMedia() on
 * each such cookie. The public constructor binds to the global selection, while
 * createContextAwareInstance builds an instance bound to a given context.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Action that deletes the media of the selected targets.
 * 
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.Delete")
@ActionRegistration(lazy = false, displayName = "#DeleteMediaAction.name")
@ActionReference(path = "Context/LibraryMediaSlotNode", position = 400)
public class DeleteMediaAction extends AbstractSetRyoAction<DeleteMediaCookie> implements ContextAwareAction {

	private static final long serialVersionUID = 1L;

	public static final String ACTION_NAME = NbBundle.getMessage(DeleteMediaAction.class, "DeleteMediaAction.name");

    public DeleteMediaAction() {
        // Follows whatever is globally selected.
        this(Utilities.actionsGlobalContext());
    }

    private DeleteMediaAction(Lookup context) {
        super(DeleteMediaCookie.class, context);

        // The name is read once into ACTION_NAME, while the tooltip is looked up each time an
        // instance is built.
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(DeleteMediaAction.class, "DeleteMediaAction.toolTip"));
    }


    /**
     * Create a new instance of this action for the specified context.
     */
    @Override
    public Action createContextAwareInstance(Lookup context) {
        return new DeleteMediaAction(context);
    }

    @Override
    public boolean hasAppropriateTarget() {
        if (!hasAnyTarget()) {
        	return false;
        }

        // One deletable target is enough: with three selected slots of which only one can delete,
        // the action is enabled and doActionPerformed deletes only that one.
        for (DeleteMediaCookie target : getTargets()) {
        	if (target.canDelete()) {
        		return true;
        	}
        }
        return false;
    }

    protected void doActionPerformed(ActionEvent ev) {

    	List<DeleteMediaCookie> targets = getTargets();
    	// Only targets that reported canDelete() as true are asked to delete their media.
    	for (DeleteMediaCookie target : targets) {
    		if (target.canDelete()) {
    			target.deleteMedia();
    		}
    	}
    }
}
