/*
 * Adds a Delete action for cue nodes. It gathers the selected CueCookies and, depending on the
 * configured deletion-confirmation mode and the number selected, may ask the user to confirm. It
 * then sends one DeleteCuesRequest holding all the selected cue ids to the project's cue list
 * actor. Besides the cues, it also needs a Project in the same lookup.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.message.cue.DeleteCuesRequest;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.DeletionConfirmationMode;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action appears at position 1500 of the cue node context menu, and lazy false makes the
 * platform create a real instance.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeleteCue")
@ActionRegistration(lazy = false, displayName = "Delete")
@ActionReference(path = "Context/CueNode", position = 1500)
public class DeleteCueAction extends AbstractSetRyoAction<CueCookie>
        implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    private static final Logger log =
            LoggerFactory.getLogger(DeleteCueAction.class);

    public DeleteCueAction() {
        this(Utilities.actionsGlobalContext());
    }

    /**
     * The lookup is either the global selection, via the no-argument constructor, or a
     * node-specific context passed in through createContextAwareInstance.
     */
    private DeleteCueAction(Lookup lookup) {
        super(CueCookie.class, lookup);

        // Must be within a project
        addEnabledModulator(
                new SingleObjectEnabledModulator(Project.class, lookup));

        putValue(Action.NAME, "Delete");
        putValue(Action.SMALL_ICON,
                ImageUtilities.loadImageIcon(
                        "org/openide/resources/actions/delete.gif",
                        false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.DeleteSelectedCues());
    }

    /**
     * Lets the platform bind a fresh instance to one particular context, so the delete works on
     * that context's cues rather than on the global selection.
     */
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DeleteCueAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {

        // List of selected cues
        List<CueCookie> targets = getTargets();

        // Returns early with only a warning, so an empty selection never sends an empty delete
        // request.
        if (targets.isEmpty()) {
            // Should not normally happen
            log.warn("Action invoked on no targets - ignoring,"
                    + " this should not be enabled");
            return;
        }

        // Whether confirmation needed
        CueConfiguration cueConfiguration =
                Lookup.getDefault().lookup(CueConfiguration.class);
        // Assumes a CueConfiguration is registered in the default lookup. The mode then decides
        // from the target count whether the user must confirm.
        DeletionConfirmationMode confirmationMode =
                cueConfiguration.getConfirmCueDeleteMode();

        int targetCount = targets.size();

        if (confirmationMode.isConfirmationNeeded(targetCount)) {

            // More than one target gets the counted plural message; for example, 3 targets give
            // ReallyDeleteCues(3). A single target gets the singular message.
            final String message =  targetCount > 1 ?
                    Bundle.ReallyDeleteCues(targetCount) :
                    Bundle.ReallyDeleteCue();

            boolean yes = DialogUtils.confirmYesNo(
                    message,
                    Bundle.Confirm(),
                    DialogType.QUESTION);
            // Declining the dialog deletes nothing and sends no request.
            if (!yes) {
                return;
            }
        }

        // The ids are collected in the same order as the selected targets.
        List<Integer> cueIds = new ArrayList<>(targetCount);

        for (CueCookie target : targets) {
            cueIds.add(target.getCueId());
        }

        // The project to which the cue belongs
        Project project = getLookup().lookup(Project.class);

        // Actor references
        ActorRef cueListActor = project.getActorSystem().getCueListActor();

        // The Project comes from the action's lookup, where the constructor's modulator requires
        // one. All ids go in a single request, sent with a null sender, so no reply comes back to
        // this action.
        DeleteCuesRequest request = new DeleteCuesRequest(cueIds);

        cueListActor.tell(request, null);
    }
}
