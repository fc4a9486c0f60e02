/*
 * Actor paired with a CueNode through a weak reference, keeping the node in step with its cue. At
 * start it reads the cue id and project from the node, subscribes to that cue's data at the cue
 * list actor and to the library focus at the cue library actor, then registers with
 * NodeActorReaper. Data and focus updates are handed to the node, select requests for its cue
 * select it, and invalid id or repository errors become error notifications.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.cue.list.CueDataMessage;
import com.ixvitix.api.cue.actors.cue.list.CueDataSubscribeMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusSubscribeMessage;
import com.ixvitix.api.cue.actors.library.ImmutableCueLibraryFocus;
import com.ixvitix.api.cue.actors.library.SelectCueMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.util.actor.NodeActorReaper;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CueNodeActor extends WeakPeerActor<CueNode> {

    /**
     * Cue id read from the node in preStart; the cue data subscription is made for this value.
     */
    private Integer cueId;

    /** True until the focus that answers the subscription made at start has arrived. */
    private boolean awaitingFirstFocus = true;

    public CueNodeActor(WeakReference<CueNode> referent) {
        super(referent);
    }

    @Override
    public void preStart() throws Exception {
        super.preStart();
        final CueNode ref = getReferent();
        if (ref == null) {
            // Starting without a live node is an error, since both the cue id and the project's
            // actor system come from it.
            throw new ImplementationError("Referent not available on startup");
        }
        cueId = ref.getCueId();
        final ProjectActorSystem actorSystem = ref.getProject().getActorSystem();
        final ActorRef cueListActor = actorSystem.getCueListActor();
        cueListActor.tell(new CueDataSubscribeMessage(cueId, self()), self());
        final ActorRef cueLibraryActor = actorSystem.getCueLibraryActor();
        cueLibraryActor.tell(new CueLibraryFocusSubscribeMessage(self()), self());

        NodeActorReaper.register(ref, self());
    }

    @Override
    protected void onReceive(CueNode referent, Object msg) throws Exception {
        if (msg instanceof CueDataMessage) {
            referent.acceptData(((CueDataMessage) msg).getData());

        } else if (msg instanceof CueLibraryFocusMessage) {
            final CueLibraryFocusMessage m = (CueLibraryFocusMessage) msg;
            final ImmutableCueLibraryFocus focus = m.getFocus();
            // The node receives both the active and the bound cue id from every focus message.
            referent.acceptFocus(focus.getActiveCueId(), focus.getBoundCueId());
            // A node selects itself on start only when its cue is the active one, as a new cue made
            // active is; otherwise every node of a list would take the selection as it starts.
            if (awaitingFirstFocus && Objects.equals(focus.getActiveCueId(), referent.getCueId())) {
                referent.select();
            }
            // Cleared after the first focus whether it matched or not, so only that one focus can
            // select the node.
            awaitingFirstFocus = false;
        } else if (msg instanceof SelectCueMessage) {
            // A select request naming another cue is ignored by this node.
            if (Objects.equals(((SelectCueMessage) msg).getCueId(), referent.getCueId())) {
                referent.select();
            }
        } else if (msg instanceof InvalidCueIdMessage) {
            brokenCueId(((InvalidCueIdMessage) msg).getCueId());
        } else if (msg instanceof RepositoryFailureMessage) {
            repositoryFailure((RepositoryFailureMessage) msg);
        } else {
            unhandled(msg);
        }
    }

    private void brokenCueId(Integer cueId) {
        DialogUtils.notifyLater("Cue " + cueId + " not found", DialogType.ERROR);
    }

    private void repositoryFailure(RepositoryFailureMessage message) {
        final Throwable cause = message.getCause();
        // With no cause the text reads Unknown error; a cause whose message is null shows as null
        // in the text.
        String msg = cause != null ? cause.getMessage() : "Unknown error";
        DialogUtils.notifyLater("Cue repository failure: " + msg, DialogType.ERROR);
    }

}
