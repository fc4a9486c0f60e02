/*
 * Peer actor of a CueControlCollectionNode, holding the node weakly. On start it subscribes itself
 * to the cue content actor for the node's cue and path and registers with NodeActorReaper. After
 * that, collection data messages are passed to the node, while an invalid cue id or a repository
 * failure becomes an error notification for the user.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.cue.content.CueContentControlCollectionDataMessage;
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

public class CueControlCollectionNodeActor extends WeakPeerActor<CueControlCollectionNode> {

    private final ActorRef cueContentActor;

    public CueControlCollectionNodeActor(WeakReference<CueControlCollectionNode> ref, ActorRef cueContentActor) {
        super(ref);
        this.cueContentActor = cueContentActor;
    }

    @Override
    public void preStart() throws Exception {
        super.preStart();
        CueControlCollectionNode referent = getReferent();
        if (referent == null) {
            // Failing here stops startup before any subscription is sent and before the node is
            // registered.
            throw new ImplementationError("Referent not available on startup");
        }

        final Integer cueId = referent.getCueId();
        final ControlPath path = referent.getPath();

        // self() is both subscriber and sender, so the content actor's replies and later updates
        // arrive in onReceive.
        cueContentActor.tell(new CueContentDataSubscribeMessage(cueId, path, self()), self());

        NodeActorReaper.register(referent, self());
    }

    @Override
    protected void onReceive(CueControlCollectionNode referent, Object o) throws Exception {

        if (o instanceof CueContentControlCollectionDataMessage) {
            CueContentControlCollectionDataMessage message = (CueContentControlCollectionDataMessage) o;
            // acceptData itself drops null data and moves the rest to the event thread.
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
        // The error is only reported; the actor keeps running and the node receives no data from
        // this message.
        DialogUtils.notifyLater("Cue " + cueId + " not found", DialogType.ERROR);
    }

    private void repositoryFailure(RepositoryFailureMessage message) {
        Throwable ex = message.getCause();
        // A failure without a cause is shown as "Unknown error", while a cause whose message is
        // null appears as "null" in the text.
        String m = ex != null ? ex.getMessage() : "Unknown error";

        DialogUtils.notifyLater("Cue repository failure: " + m, DialogType.ERROR);
    }

}
