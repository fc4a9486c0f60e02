/*
 * Removes the selected cue stack entries from their stacks after an optional yes/no confirmation.
 * It is registered both for stack entry nodes and for their playback counterparts. Entries are
 * grouped by stack id. For each stack, the project's cue stack content access actor is asked for
 * that stack's content actor, and a callback on the reply addresses one
 * DeleteCueStackEntriesMessage with all of that stack's addresses. Everything after the ask is
 * asynchronous, and failures are only logged.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.DeleteCueStackEntriesMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.DeletionConfirmationMode;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeleteCueStackEntry")
@ActionRegistration(lazy = false, displayName = "Remove")
@ActionReferences({
    @ActionReference(path = "Context/CueStackEntryNode", position = 1500),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1500)
})
public class DeleteCueStackEntryAction extends AbstractSetRyoAction<CueStackEntryCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private final static Logger log = LoggerFactory.getLogger(DeleteCueStackEntryAction.class);

    public DeleteCueStackEntryAction() {
        this(Utilities.actionsGlobalContext());
    }

    // The lookup supplies the CueStackEntryCookie targets and the Project that provides the actor
    // system in doActionPerformed.
    private DeleteCueStackEntryAction(Lookup lookup) {
        super(CueStackEntryCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, "Remove selected cue stack entries from stack");
    }

    // Each context menu gets its own instance bound to that context instead of the global
    // selection.
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DeleteCueStackEntryAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<CueStackEntryCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }

        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        // Entries use their own confirmation setting, separate from the cue content and cue stack
        // settings. Two entries give "the selected 2 entries"; one gives "the selected entry".
        DeletionConfirmationMode confirmationMode = cueConfiguration.getConfirmCseDeleteMode();
        int targetCount = targets.size();
        if (confirmationMode.isConfirmationNeeded(targetCount)) {
            String message = "Do you really want to remove the selected " + (targetCount > 1 ? targetCount + " entries" : "entry") + "?";
            boolean yes = DialogUtils.confirmYesNo(message, Bundle.Confirm(), DialogType.QUESTION);
            if (!yes) {
                return;
            }
        }
        // Insertion order follows the first appearance of each stack id. For example, entries at
        // (stack 3, a1), (stack 3, a2), (stack 8, b1) give {3: [a1, a2], 8: [b1]}, so stack 3 gets
        // one message with both addresses.
        Map<Integer, List<CueStackAddress>> deleteMap = new LinkedHashMap<Integer, List<CueStackAddress>>();
        for (CueStackEntryCookie target : targets) {
            Integer cueStackId = target.getCueStackId();
            List<CueStackAddress> list = deleteMap.get(cueStackId);
            if (list == null) {
                list = new ArrayList<CueStackAddress>();
                deleteMap.put(cueStackId, list);
            }
            list.add(target.getCueStackAddress());
        }
        Project project = getLookup().lookup(Project.class);
        ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
        // One default timeout is applied to every per-stack ask.
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        for (Map.Entry<Integer, List<CueStackAddress>> entry : deleteMap.entrySet()) {
            final Integer cueStackId = entry.getKey();
            final List<CueStackAddress> addressList = entry.getValue();
            // The reply is later cast to ActorRef, so the access actor is expected to answer with
            // the content actor of the requested stack.
            Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(cueStackId), timeout);
            // Callbacks run on the application actor system's dispatcher, off the Swing thread.
            // Their Integer return value is ignored.
            future.onSuccess(new JavaPartialFunction<Object, Integer>() {

                @Override
                public Integer apply(Object t, boolean bln) throws Exception {
                    if (bln) {
                        ((ActorRef) t).tell(new DeleteCueStackEntriesMessage(cueStackId, addressList), null);
                    }
                    return 0;
                }
            }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
            // A failed or timed-out access only logs the stack id. Other stacks still get their
            // own ask.
            future.onFailure(new JavaPartialFunction<Throwable, Integer>() {

                @Override
                public Integer apply(Throwable thrwbl, boolean bln) throws Exception {
                    if (bln) {
                        log.error("Failed to access content of stack " + cueStackId, thrwbl);
                    }
                    return 0;
                }
            }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
        }
    }
}
