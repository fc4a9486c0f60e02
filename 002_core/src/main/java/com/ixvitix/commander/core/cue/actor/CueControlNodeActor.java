/*
 * Peer actor of a CueControlNode, holding the node weakly. On start it subscribes itself to the
 * cue content actor for the node's cue and path and registers with NodeActorReaper. Control data
 * messages then go to the node, while an invalid cue id or a repository failure becomes an error
 * notification for the user.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.cue.content.CueContentControlDataMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentDataSubscribeMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.util.actor.NodeActorReaper;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class CueControlNodeActor extends WeakPeerActor<CueControlNode> {

    private final ActorRef cueContentActor;

    public CueControlNodeActor(WeakReference<CueControlNode> ref, ActorRef cueContentActor) {
        super(ref);
        this.cueContentActor = cueContentActor;
    }

    @Override
    public void preStart() throws Exception {
        super.preStart();
        CueControlNode referent = getReferent();
        if (referent == null) {
            // Without the node there is nothing to subscribe for, so startup fails before any
            // message is sent.
            throw new ImplementationError("Referent not available on startup");
        }

        final Integer cueId = referent.getCueId();
        final ControlPath path = referent.getPath();

        // self() is both subscriber and sender, so replies and later updates arrive in onReceive.
        cueContentActor.tell(new CueContentDataSubscribeMessage(cueId, path, self()), self());

        NodeActorReaper.register(referent, self());
    }

    @Override
    protected void onReceive(CueControlNode referent, Object o) throws Exception {

        if (o instanceof CueContentControlDataMessage) {
            CueContentControlDataMessage message = (CueContentControlDataMessage) o;
            // acceptData itself ignores null data and moves the rest to the event thread.
            referent.acceptData(message.getData());
        } else if (o instanceof InvalidCueIdMessage) {
            InvalidCueIdMessage message = (InvalidCueIdMessage) o;
            brokenCueId(message.getCueId());
        } else if (o instanceof RepositoryFailureMessage) {
            RepositoryFailureMessage message = (RepositoryFailureMessage) o;
            repositoryFailure(message);
        } else {
            unhandled(o);
        }

    }

    private void brokenCueId(Integer cueId) {
        DialogUtils.notifyLater("Cue " + cueId + " not found", DialogType.ERROR);
    }

    private void repositoryFailure(RepositoryFailureMessage message) {
        Throwable ex = message.getCause();
        // A missing cause is reported as "Unknown error", and a cause with a null message shows as
        // "null".
        String m = ex != null ? ex.getMessage() : "Unknown error";

        DialogUtils.notifyLater("Cue repository failure: " + m, DialogType.ERROR);
    }

}
