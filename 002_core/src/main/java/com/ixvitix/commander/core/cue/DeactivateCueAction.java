/*
 * Adds a context-menu action on cue nodes that asks the project's cue library actor to deactivate
 * a cue. Its target is the OpenProjectCookie taken from the global action context. It sends a
 * DeactivateCueMessage that carries no cue id.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.library.DeactivateCueMessage;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * With lazy false the platform creates a real action instance rather than a lazy proxy. The action
 * appears at position 200 of the cue node context menu.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeactivateCue")
@ActionRegistration(lazy = false, displayName = "#DeactivateCueActionName")
@ActionReference(path = "Context/CueNode", position = 200)
public class DeactivateCueAction
        extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public DeactivateCueAction() {
        // The no-argument form used by the registration binds the action to the global selection
        // context.
        this(Utilities.actionsGlobalContext());
    }

    private DeactivateCueAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, Bundle.DeactivateCueActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                "com/ixvitix/commander/core/icon/deactivate.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.DeactivateCueActionToolTip());
    }

    /**
     * Sends a fire-and-forget message with a null sender, so no reply is routed back to this
     * action. The message names no cue, so what gets deactivated is left to the library actor.
     */
    @Override
    protected void doActionPerformed(ActionEvent e) {
        // The project
        OpenProjectCookie lookup = getTarget();

        // The actor reference
        ActorRef cueLibrary = lookup.getActorSystem().getCueLibraryActor();

        // Pass the message to the library
        cueLibrary.tell(new DeactivateCueMessage(), null);
    }
}
