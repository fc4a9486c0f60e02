// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.cue.list.CueIdListMessage;
import com.ixvitix.api.cue.actors.cue.list.CueListSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackIdListMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.RepositoryActor;

/**
 * The focus of a project's cue library: the active cue and cue stack. A deleted cue or stack leaves the focus (the
 * actor follows the cue and stack lists). No message binds a cue, so the bound cue stays null.
 */
public class CueLibraryActor extends RepositoryActor {

    private static final Object FOCUS = CueLibraryActor.class;

    private final ActorRef cueListActor;
    private final ActorRef cueStackListActor;
    private ImmutableCueLibraryFocus focus = new ImmutableCueLibraryFocus();

    public CueLibraryActor(ActorRef cueListActor, ActorRef cueStackListActor) {
        super(null);
        this.cueListActor = cueListActor;
        this.cueStackListActor = cueStackListActor;
    }

    @Override
    public void preStart() {
        cueListActor.tell(new CueListSubscribeMessage(getSelf()), getSelf());
        cueStackListActor.tell(new CueStackListSubscribeMessage(getSelf()), getSelf());
    }

    @Override
    protected void receive(Object message) {
        Integer cue = focus.getActiveCueId();
        Integer stack = focus.getActiveCueStackId();
        if (message instanceof CueLibraryFocusSubscribeMessage) {
            ActorRef subscriber = ((CueLibraryFocusSubscribeMessage) message).getSubscriber();
            subscribe(FOCUS, subscriber);
            subscriber.tell(new CueLibraryFocusMessage(focus), getSelf());
        } else if (message instanceof CueLibraryFocusRequest) {
            getSender().tell(new CueLibraryFocusMessage(focus), getSelf());
        } else if (message instanceof ActivateCueMessage) {
            Integer id = ((ActivateCueMessage) message).getCueId();
            setFocus(id, stack);
            publish(FOCUS, new SelectCueMessage(id));
        } else if (message instanceof ActivateCueStackMessage) {
            setFocus(cue, ((ActivateCueStackMessage) message).getCueStackId());
        } else if (message instanceof DeactivateCueMessage) {
            setFocus(null, stack);
        } else if (message instanceof DeactivateCueStackMessage) {
            setFocus(cue, null);
        } else if (message instanceof CueIdListMessage) {
            CueIdListMessage m = (CueIdListMessage) message;
            if (cue != null && m.getRepositoryFailure() == null && !m.getCueIds().contains(cue)) {
                setFocus(null, stack);
            }
        } else if (message instanceof CueStackIdListMessage) {
            CueStackIdListMessage m = (CueStackIdListMessage) message;
            if (stack != null && m.getRepositoryFailure() == null && !m.getCueStackIds().contains(stack)) {
                setFocus(cue, null);
            }
        } else {
            unhandled(message);
        }
    }

    private void setFocus(Integer cue, Integer stack) {
        focus = new ImmutableCueLibraryFocus(cue, stack, focus.getBoundCueId());
        publish(FOCUS, new CueLibraryFocusMessage(focus));
    }
}
