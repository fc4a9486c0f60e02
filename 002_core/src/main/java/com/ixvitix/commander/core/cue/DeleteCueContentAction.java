/*
 * Deletes the selected cue control nodes (controls, collections and attributes) from their cues
 * after an optional yes/no confirmation. The selected cookies are grouped by cue id. For each cue,
 * the project's cue content access actor is asked for that cue's content actor, and a callback on
 * the reply addresses one delete message carrying all of that cue's paths. The ask is
 * asynchronous, so doActionPerformed returns before any deletion takes place, and access failures
 * reach only the log.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.DeleteCueContentMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.DeletionConfirmationMode;
import com.ixvitix.commander.core.cue.actor.CueControlTreeNodeCookie;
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

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeleteCueContent")
@ActionRegistration(lazy = false, displayName = "Delete")
@ActionReferences({
    @ActionReference(path = "Context/CueControlNode", position = 100),
    @ActionReference(path = "Context/CueControlCollectionNode", position = 100),
    @ActionReference(path = "Context/CueControlAttributeNode", position = 100)
})
public class DeleteCueContentAction extends AbstractSetRyoAction<CueControlTreeNodeCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private final static Logger log = LoggerFactory.getLogger(DeleteCueContentAction.class);

    // Binds the action to the global selection context. The eager registration (lazy = false)
    // instantiates the class through this constructor.
    public DeleteCueContentAction() {
        this(Utilities.actionsGlobalContext());
    }

    // Shared by both public entry points. The given lookup supplies the targets and also the
    // Project used later in doActionPerformed, which is why a Project-based enabled modulator is
    // added here.
    private DeleteCueContentAction(Lookup lookup) {
        super(CueControlTreeNodeCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Delete");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, "Delete selected cue content elements");
    }

    // Returns a new instance bound to the given context, so a popup on a specific node acts on
    // that node's lookup rather than on the global selection.
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DeleteCueContentAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<CueControlTreeNodeCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }
        // The configured confirmation mode decides from the selection size whether to prompt. For
        // 3 targets the text reads "the selected 3 nodes"; for 1 it reads "the selected node".
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        DeletionConfirmationMode confirmationMode = cueConfiguration.getConfirmCueContentDeleteMode();
        int targetCount = targets.size();
        if (confirmationMode.isConfirmationNeeded(targetCount)) {
            String message = "Do you really want to delete the selected " + (targetCount > 1 ? targetCount + " nodes" : "node") + "?";
            boolean yes = DialogUtils.confirmYesNo(message, Bundle.Confirm(), DialogType.QUESTION);
            if (!yes) {
                return;
            }
        }
        // LinkedHashMap keeps cue ids in order of first appearance. For example, (cue 5, p1), (cue
        // 2, p2), (cue 5, p3) becomes {5: [p1, p3], 2: [p2]}, which gives two asks in that order,
        // each carrying every path of its cue.
        Map<Integer, List<ControlPath>> deleteMap = new LinkedHashMap<Integer, List<ControlPath>>();
        for (CueControlTreeNodeCookie target : targets) {
            Integer cueId = target.getCueId();
            List<ControlPath> list = deleteMap.get(cueId);
            if (list == null) {
                list = new ArrayList<ControlPath>();
                deleteMap.put(cueId, list);
            }
            list.add(target.getPath());
        }
        // The Project comes from the action's own lookup, not from the default lookup.
        Project project = getLookup().lookup(Project.class);
        ActorRef cueContentAccessActor = project.getActorSystem().getCueContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        for (Map.Entry<Integer, List<ControlPath>> entry : deleteMap.entrySet()) {
            final Integer cueId = entry.getKey();
            final List<ControlPath> pathList = entry.getValue();
            // Each cue gets its own ask with the default timeout. The reply is cast to ActorRef in
            // the callback, so the access actor is expected to answer with the cue's content
            // actor.
            Future<Object> future = Patterns.ask(cueContentAccessActor, new AccessCueContentMessage(cueId), timeout);
            // Both callbacks run on the application actor system's dispatcher, not on the Swing
            // thread. Their Integer result is never used.
            future.onSuccess(new JavaPartialFunction<Object, Integer>() {

                @Override
                public Integer apply(Object t, boolean bln) throws Exception {
                    if (bln) {
                        ((ActorRef) t).tell(new DeleteCueContentMessage(cueId, pathList), null);
                    }
                    return 0;
                }
            }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
            // A timeout or failed access only logs the cue id. Other cues in the map are still
            // processed and the user gets no dialog.
            future.onFailure(new JavaPartialFunction<Throwable, Integer>() {

                @Override
                public Integer apply(Throwable thrwbl, boolean bln) throws Exception {
                    if (bln) {
                        log.error("Failed to access content of cue " + cueId, thrwbl);
                    }
                    return 0;
                }
            }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
        }
    }
}
