/*
 * Actor held beside a cue stack entry node through a weak reference. At start it subscribes to the
 * entry's content at the content actor it was given and to the library focus, and keeps the cue
 * list actor for later. Each entry data message updates the node and moves the cue data
 * subscription to the cue the entry now names. A refresh drops that subscription and asks the
 * content actor to resend the entry, flagging the cue for a refresh when it arrives.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.cue.list.CueDataMessage;
import com.ixvitix.api.cue.actors.cue.list.CueDataSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.list.CueDataUnsubscribeMessage;
import com.ixvitix.api.cue.actors.cue.list.RefreshCueMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusSubscribeMessage;
import com.ixvitix.api.cue.actors.library.ImmutableCueLibraryFocus;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackIdMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentDataMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentDataSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.content.RefreshCueStackEntryMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.util.actor.NodeActorReaper;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;
import java.util.List;

public class CueStackEntryNodeActor extends WeakPeerActor<AbstractCueStackEntryNode> {

    private CueStackEntryKey cueStackEntryKey;

    /**
     * Supplied by whoever creates the actor, not looked up from the actor system.
     */
    private final ActorRef contentActor;
    /**
     * Cue whose data this actor is subscribed to; null before the first entry data and right after
     * a refresh.
     */
    private Integer lastCueId;
    /**
     * Set by refresh and cleared when the next cue subscription is made.
     */
    private boolean refreshCue;
    private ActorRef cueListActor;

    public CueStackEntryNodeActor(WeakReference<AbstractCueStackEntryNode> referent, ActorRef contentActor) {
        super(referent);
        this.contentActor = contentActor;
    }

    @Override
    public void preStart() throws Exception {
        super.preStart();
        final AbstractCueStackEntryNode ref = getReferent();
        if (ref == null) {
            throw new ImplementationError("Referent not available on startup");
        }
        cueStackEntryKey = ref.getCueStackEntryKey();
        contentActor.tell(new CueStackContentDataSubscribeMessage(cueStackEntryKey, self()), self());
        final ProjectActorSystem actorSystem = ref.getProject().getActorSystem();
        final ActorRef cueLibraryActor = actorSystem.getCueLibraryActor();
        cueLibraryActor.tell(new CueLibraryFocusSubscribeMessage(self()), self());
        // No cue subscription yet: the cue id is not known until the first entry data arrives.
        cueListActor = actorSystem.getCueListActor();

        NodeActorReaper.register(ref,self());
    }

    @Override
    protected void onReceive(AbstractCueStackEntryNode referent, Object msg) throws Exception {
        if (msg instanceof CueStackContentDataMessage) {
            final ImmutableCueStackEntryData data = ((CueStackContentDataMessage) msg).getData();
            final List<ImmutableCueStackEntrySchedule> schedules = ((CueStackContentDataMessage) msg).getSchedules();
            referent.acceptEntryData(data);
            referent.acceptSchedules(schedules);
            final Integer cueId = data.getCueId();
            // Example: with no cue yet, data naming cue 5 subscribes to 5; more data naming 5
            // sends nothing; data naming 8 unsubscribes 5 and subscribes 8.
            if (!cueId.equals(lastCueId)) {
                if (lastCueId != null) {
                    cueListActor.tell(new CueDataUnsubscribeMessage(lastCueId, self()), self());
                }
                lastCueId = cueId;
                if (refreshCue) {
                    // Sent before the subscribe; Akka keeps order between one sender and one
                    // receiver, so the cue list actor sees the refresh first.
                    cueListActor.tell(new RefreshCueMessage(cueId), self());
                    refreshCue = false;
                }
                cueListActor.tell(new CueDataSubscribeMessage(cueId, self()), self());
            }
        } else if (msg instanceof CueDataMessage) {
            referent.acceptCueData(((CueDataMessage) msg).getData());
        } else if (msg instanceof CueLibraryFocusMessage) {
            final ImmutableCueLibraryFocus focus = ((CueLibraryFocusMessage) msg).getFocus();
            // The whole focus is handed on, not just its ids.
            referent.acceptFocus(focus);
        } else if (msg instanceof RefreshMessage) {
            refresh();
        } else if (msg instanceof InvalidCueStackIdMessage) {
            brokenCueStackId(((InvalidCueStackIdMessage) msg).getCueStackId());
        } else if (msg instanceof RepositoryFailureMessage) {
            repositoryFailure((RepositoryFailureMessage) msg);
        } else {
            unhandled(msg);
        }
    }

    private void refresh() {
        if (lastCueId != null) {
            cueListActor.tell(new CueDataUnsubscribeMessage(lastCueId, self()), self());
        }
        // Clearing lastCueId makes the resent data count as a new cue, so the pending refresh and
        // subscription happen even if the cue is unchanged. Example: on cue 5, refresh
        // unsubscribes 5; the resent data names 5, null differs from 5, so cue 5 is refreshed and
        // subscribed again.
        lastCueId = null;
        refreshCue = true;
        contentActor.tell(new RefreshCueStackEntryMessage(cueStackEntryKey), self());
    }

    private void brokenCueStackId(Integer cueStackId) {
        DialogUtils.notifyLater("Cue stack " + cueStackId + " not found", DialogType.ERROR);
    }

    private void repositoryFailure(RepositoryFailureMessage message) {
        final Throwable cause = message.getCause();
        String msg = cause != null ? cause.getMessage() : "Unknown error";
        DialogUtils.notifyLater("Cue repository failure: " + msg, DialogType.ERROR);
    }

}
