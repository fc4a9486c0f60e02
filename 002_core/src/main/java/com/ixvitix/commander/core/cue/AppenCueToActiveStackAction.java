/*
 * Appends the cue ids carried by the selected cookies to the cue stack that the project's cue
 * library currently has in focus. The action asks the cue library actor for its focus, then asks
 * the content access actor for the actor holding that stack's content, and finally tells that
 * actor to append. Both asks complete asynchronously on the application actor system's dispatcher,
 * so doActionPerformed returns before anything is appended. Deciding whether the action is enabled
 * sends the same focus query but blocks for the answer.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusRequest;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Context aware action that appends one or more cue to the active cue stack
 * of the current project.
 */
public class AppenCueToActiveStackAction extends AbstractSetRyoAction<CueIdCookie> implements ContextAwareAction {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(AppenCueToActiveStackAction.class);

    /**
     * The public constructor binds to the global action context, while createContextAwareInstance
     * builds copies bound to a given lookup.
     */
    public AppenCueToActiveStackAction() {
        this(Utilities.actionsGlobalContext());
    }

    // factory method for context aware instance
    @Override
    public Action createContextAwareInstance(Lookup lkp) {
        return new AppenCueToActiveStackAction(lkp);
    }

    private AppenCueToActiveStackAction(Lookup lookup) {
        // Targets are looked up as CueIdCookie instances in the given lookup, and NAME and
        // SHORT_DESCRIPTION come from the generated Bundle.
        super(CueIdCookie.class, lookup);
        putValue(NAME, Bundle.AppendToActiveStack());
        putValue(SHORT_DESCRIPTION, Bundle.AppendToActiveStackTooltip());
    }

    @Override
    @SuppressWarnings("CallToThreadDumpStack")
    protected void doActionPerformed(ActionEvent e) {
        // With no cookies there is nothing to append, so no actor is contacted.
        final Collection<? extends CueIdCookie> targets = getTargets();
        if (targets.isEmpty()) {
            return;
        }

        // The project must be in the same lookup as the targets, since it is dereferenced below
        // without a null check.
        final Project project = getLookup().lookup(Project.class);

        // One timeout bounds both asks and is captured by the nested callback.
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final ActorRef cueLibraryActor = project.getActorSystem().getCueLibraryActor();
        // An ask rather than a tell, so the library's focus comes back as the value of this
        // future.
        Future<Object> focusFuture = Patterns.ask(cueLibraryActor, CueLibraryFocusRequest.getInstance(), timeout);
        focusFuture.onSuccess(new JavaPartialFunction<Object, Integer>() {
            @Override
            public Integer apply(Object x, boolean isCheck) throws Exception {
                // The work runs only on the isCheck call, and every path returns 0, so the partial
                // function accepts any reply.
                if (isCheck) {
                    // The reply must be a CueLibraryFocusMessage, because it is cast without a
                    // type check.
                    final CueLibraryFocusMessage focusMessage = (CueLibraryFocusMessage) x;
                    final Integer activeCueStackId = focusMessage.getFocus().getActiveCueStackId();

                    // With no focused stack, the user gets an info notice and no second ask is
                    // sent.
                    if (activeCueStackId == null) {
                        DialogUtils.notifyLater("Cannot append, there is no active cue stack.", DialogType.INFO);
                        return 0;
                    }

                    final ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
                    // The second ask is keyed by the active stack id, and its reply is the
                    // ActorRef that holds that stack's content.
                    Future<Object> contentAccessFuture = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(activeCueStackId), timeout);
                    contentAccessFuture.onSuccess(new JavaPartialFunction<Object, Integer>() {
                        @Override
                        public Integer apply(Object x, boolean isCheck) throws Exception {
                            if (isCheck) {
                                // build a list of cue ids and instruct the cue stack actor to append them
                                final List<Integer> cueIds = new ArrayList<Integer>(targets.size());
                                for (CueIdCookie cookie : targets) {
                                    cueIds.add(cookie.getCueId());
                                }
                                final ActorRef cueStackContentActor = (ActorRef) x;
                                // With a null sender no reply is routed back, so the result of the
                                // append is not observed here.
                                cueStackContentActor.tell(new AppendToCueStackMessage(activeCueStackId, cueIds), null);
                            }
                            return 0;
                        }
                    }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
                }
                return 0;
            }
        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }

    /**
     * Checks if the super class default implementation indicates that the target(s)
     * are valid and if the library currently has an active cue stack set. If the
     * latter is not true, the action should be disabled.
     * @return <code>true</code> if the target(s) are valid and a library actor
     * active cue stack is set.
     */
    @Override
    @SuppressWarnings("CallToThreadDumpStack")
    protected boolean hasAppropriateTarget() {
        // The actor is queried only when the superclass already accepts the targets, so no
        // blocking ask happens otherwise.
        final boolean parentResult = super.hasAppropriateTarget();
        if (parentResult) {
            // check if there is a focused cue stack
            final Project project = getLookup().lookup(Project.class);

            final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
            final ActorRef cueLibraryActor = project.getActorSystem().getCueLibraryActor();
            // This is the same focus request as in doActionPerformed, but answered synchronously.
            final Future<Object> focusFuture = Patterns.ask(cueLibraryActor, CueLibraryFocusRequest.getInstance(), timeout);
            Object result = null;
            try {
                // Await blocks the calling thread for up to the default future timeout. A timeout
                // or failure is printed and disables the action.
                result = Await.result(focusFuture, timeout.duration());
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
                return false;
            }

            // A reply of any other type is treated as a programming error rather than as a reason
            // to disable the action.
            if (result instanceof CueLibraryFocusMessage) {
                final CueLibraryFocusMessage focusMessage = (CueLibraryFocusMessage) result;
                final Integer activeCueStackId = focusMessage.getFocus().getActiveCueStackId();
                // The action is enabled exactly when the library focus names an active cue stack.
                return activeCueStackId != null;
            } else {
                throw new IllegalStateException("Implementation bug! Unexpected result.");
            }
        } else {
            return parentResult;
        }
    }
}
