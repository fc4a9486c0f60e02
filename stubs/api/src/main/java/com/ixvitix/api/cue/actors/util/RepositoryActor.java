// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import akka.actor.ActorRef;
import akka.actor.Terminated;
import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.message.error.GlobalErrorMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the cue system actors: subscribers by topic (dropped when they stop) and failure reports; all but the
 * library work on the cue repository.
 */
public abstract class RepositoryActor extends UntypedActor {

    protected final CueRepository repository;
    private final Map<Object, Set<ActorRef>> subscribers = new LinkedHashMap<>();

    protected RepositoryActor(CueRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onReceive(Object message) throws Exception {
        if (message instanceof Terminated) {
            ActorRef gone = ((Terminated) message).getActor();
            subscribers.values().forEach(s -> s.remove(gone));
            subscribers.values().removeIf(Set::isEmpty);
        } else {
            receive(message);
        }
    }

    protected abstract void receive(Object message) throws Exception;

    protected void subscribe(Object topic, ActorRef subscriber) {
        subscribers.computeIfAbsent(topic, t -> new LinkedHashSet<>()).add(subscriber);
        getContext().watch(subscriber);
    }

    protected void unsubscribe(Object topic, ActorRef subscriber) {
        Set<ActorRef> s = subscribers.get(topic);
        if (s != null && s.remove(subscriber) && s.isEmpty()) {
            subscribers.remove(topic);
        }
    }

    protected List<Object> topics() {
        return new ArrayList<>(subscribers.keySet());
    }

    protected void dropTopic(Object topic) {
        subscribers.remove(topic);
    }

    protected void publish(Object topic, Object message) {
        for (ActorRef s : subscribers.getOrDefault(topic, Set.of())) {
            s.tell(message, getSelf());
        }
    }

    /** Answers {@code to} with the failure or, when no one asked, shows {@code text} to the user. */
    protected void fail(ActorRef to, String text, Throwable cause) {
        if (to == null || to.equals(getContext().system().deadLetters())) {
            String why = cause.getMessage() != null ? cause.getMessage() : cause.toString();
            getContext().system().eventStream().publish(new GlobalErrorMessage(text + ": " + why));
        } else {
            to.tell(new RepositoryFailureMessage(cause), getSelf());
        }
    }

    /** Tells the actors that asked for a change that failed: the failure, then the stored data again. */
    protected void failUpdate(Collection<ActorRef> notifyList, Throwable cause, Object storedData) {
        for (ActorRef a : notifyList) {
            a.tell(new RepositoryFailureMessage(cause), getSelf());
            if (storedData != null) {
                a.tell(storedData, getSelf());
            }
        }
    }
}
