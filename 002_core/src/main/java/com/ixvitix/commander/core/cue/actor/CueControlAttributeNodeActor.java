/*
 * Actor peer of a CueControlAttributeNode that holds the node only through a weak reference. When
 * it starts, it subscribes to the content actor for the node's cue id and path and registers
 * itself with the reaper. It then passes attribute data to the node and shows error notifications
 * for an unknown cue id or a repository failure.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.cue.content.CueContentControlAttributeDataMessage;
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

public class CueControlAttributeNodeActor extends WeakPeerActor<CueControlAttributeNode> {

    private final ActorRef cueContentActor;

    public CueControlAttributeNodeActor(WeakReference<CueControlAttributeNode> ref, ActorRef cueContentActor) {
        super(ref);
        this.cueContentActor = cueContentActor;
    }

    @Override
    public void preStart() throws Exception {
        super.preStart();

        // The cue id and path needed for the subscription come from the node, so a missing node at
        // start is an implementation error and the actor fails to start.
        CueControlAttributeNode referent = getReferent();
        if (referent == null) {
            throw new ImplementationError("Referent not available on startup");
        }

        Integer cueId = referent.getCueId();
        ControlPath path = referent.getPath();

        // subscribe this actor
        cueContentActor.tell(
            new CueContentDataSubscribeMessage(cueId, path, self()),
            self());

        // register this actor with the reaper
        NodeActorReaper.register(referent, self());
    }

    @Override
    protected void onReceive(CueControlAttributeNode referent, Object o) throws Exception {
        if (o instanceof CueContentControlAttributeDataMessage) {
            // acceptData moves the update onto the Swing event thread, so nothing here touches the
            // node's state directly.
            referent.acceptData(((CueContentControlAttributeDataMessage) o).getData());
        } else if (o instanceof InvalidCueIdMessage) {
            brokenCueId(((InvalidCueIdMessage) o).getCueId());
        } else if (o instanceof RepositoryFailureMessage) {
            repositoryFailure((RepositoryFailureMessage) o);
        } else {
            unhandled(o);
        }
    }

    private void brokenCueId(Integer cueId) {
        // notifyLater is used so the error dialog is not shown from the actor's thread.
        DialogUtils.notifyLater("Cue " + cueId + " not found", DialogType.ERROR);
    }

    private void repositoryFailure(RepositoryFailureMessage message) {
        Throwable cause = message.getCause();
        // A failure with no cause is reported as "Unknown error".
        String msg = (cause != null ? cause.getMessage() : "Unknown error");
        DialogUtils.notifyLater("Cue repository failure: " + msg, DialogType.ERROR);
    }
}
