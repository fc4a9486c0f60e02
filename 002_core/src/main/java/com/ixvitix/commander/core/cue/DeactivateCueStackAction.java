/*
 * Adds a context-menu action on cue stack nodes that asks the project's cue library actor to
 * deactivate a cue stack. Its target is the OpenProjectCookie taken from the global action
 * context, and it sends a DeactivateCueStackMessage that carries no stack id.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.library.DeactivateCueStackMessage;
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
 * appears at position 200 of the cue stack node context menu.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeactivateCueStack")
@ActionRegistration(lazy = false, displayName = "#DeactivateCueStackActionName")
@ActionReference(path = "Context/CueStackNode", position = 200)
public class DeactivateCueStackAction
        extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public DeactivateCueStackAction() {
        // The no-argument form used by the registration binds the action to the global selection
        // context.
        this(Utilities.actionsGlobalContext());
    }

    private DeactivateCueStackAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, Bundle.DeactivateCueStackActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                "com/ixvitix/commander/core/icon/deactivate.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.DeactivateCueStackActionToolTip());
    }

    /**
     * Sends the message with a null sender, so no reply comes back here. The message names no
     * stack, so which stack is deactivated is left to the library actor.
     */
    @Override
    protected void doActionPerformed(ActionEvent e) {

        // The project
        OpenProjectCookie lookup = getTarget();

        // The actor reference
        ActorRef cueLibrary = lookup.getActorSystem().getCueLibraryActor();

        // Pass the message to the library.
        cueLibrary.tell(new DeactivateCueStackMessage(), null);
    }
}
