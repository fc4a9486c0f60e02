// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.cue.list.CueIdListMessage;
import com.ixvitix.api.cue.actors.cue.list.CueListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.actors.util.RepositoryChangedMessage;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one {@link CueContentActor} per cue and passes refreshes on to them; the actor of a deleted cue is
 * stopped.
 */
public class CueContentAccessActor extends UntypedActor {

    private final CueRepository repository;
    private final CueContentConverter converter;
    private final ActorRef cueListActor;
    private final Map<Integer, ActorRef> contentActors = new HashMap<>();

    public CueContentAccessActor(CueRepository repository, CueContentConverter converter, ActorRef cueListActor) {
        this.repository = repository;
        this.converter = converter;
        this.cueListActor = cueListActor;
    }

    @Override
    public void preStart() {
        cueListActor.tell(new CueListSubscribeMessage(getSelf()), getSelf());
    }

    @Override
    public void onReceive(Object message) {
        if (message instanceof AccessCueContentMessage) {
            Integer id = ((AccessCueContentMessage) message).getCueId();
            ActorRef actor = contentActors.computeIfAbsent(id, i -> getContext().actorOf(
                    Props.create(CueContentActor.class, repository, converter, i)));
            getSender().tell(actor, getSelf());
        } else if (message instanceof RefreshMessage || message instanceof RepositoryChangedMessage) {
            contentActors.values().forEach(a -> a.forward(message, getContext()));
        } else if (message instanceof CueIdListMessage) {
            CueIdListMessage m = (CueIdListMessage) message;
            if (m.getRepositoryFailure() == null) {
                contentActors.entrySet().removeIf(e -> {
                    boolean gone = !m.getCueIds().contains(e.getKey());
                    if (gone) {
                        getContext().stop(e.getValue());
                    }
                    return gone;
                });
            }
        } else {
            unhandled(message);
        }
    }
}
