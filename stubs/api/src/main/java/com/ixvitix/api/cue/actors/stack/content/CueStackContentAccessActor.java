// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.stack.list.CueStackIdListMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.actors.util.RepositoryChangedMessage;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands out one {@link CueStackContentActor} per cue stack and passes refreshes on to them; the actor of a stack
 * that is deleted reads its (now empty) content again.
 */
public class CueStackContentAccessActor extends UntypedActor {

    private final CueRepository repository;
    private final ActorRef cueStackListActor;
    private final Map<Integer, ActorRef> contentActors = new HashMap<>();
    private Set<Integer> stackIds = new HashSet<>();

    public CueStackContentAccessActor(CueRepository repository, ActorRef cueStackListActor) {
        this.repository = repository;
        this.cueStackListActor = cueStackListActor;
    }

    @Override
    public void preStart() {
        cueStackListActor.tell(new CueStackListSubscribeMessage(getSelf()), getSelf());
    }

    @Override
    public void onReceive(Object message) {
        if (message instanceof AccessCueStackContentMessage) {
            Integer id = ((AccessCueStackContentMessage) message).getCueStackId();
            ActorRef actor = contentActors.computeIfAbsent(id, i -> getContext().actorOf(
                    Props.create(CueStackContentActor.class, repository, i), "stack" + i));
            getSender().tell(actor, getSelf());
        } else if (message instanceof RefreshMessage || message instanceof RepositoryChangedMessage) {
            contentActors.values().forEach(a -> a.forward(message, getContext()));
        } else if (message instanceof CueStackIdListMessage) {
            CueStackIdListMessage m = (CueStackIdListMessage) message;
            if (m.getRepositoryFailure() == null) {
                for (Integer gone : stackIds) {
                    if (!m.getCueStackIds().contains(gone) && contentActors.containsKey(gone)) {
                        contentActors.get(gone).tell(RepositoryChangedMessage.INSTANCE, getSelf());
                    }
                }
                stackIds = m.getCueStackIds();
            }
        } else {
            unhandled(message);
        }
    }
}
