// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the cue list and cue stack list actors: a copy of all items (id to data, by number), sent to the list
 * subscribers and to the subscribers of each item when it changes.
 */
public abstract class ListActor<D> extends RepositoryActor {

    private static final Object LIST = ListActor.class;

    private Map<Integer, D> items = new LinkedHashMap<>();
    private Throwable failure;
    private boolean loaded;

    protected ListActor(CueRepository repository) {
        super(repository);
    }

    /** All items by number. */
    protected abstract Map<Integer, D> readAll();

    protected abstract boolean same(D a, D b);

    protected abstract Integer numberOf(D data);

    protected abstract Object listMessage(Collection<Integer> ids, Throwable failure);

    protected abstract Object dataMessage(Integer id, D data);

    protected abstract Object invalidIdMessage(Integer id);

    protected abstract Object invalidNumberMessage(Integer number);

    protected abstract Object mappingMessage(Integer id, Integer number);

    @Override
    protected void receive(Object message) throws Exception {
        if (message instanceof RefreshMessage) {
            refresh(true, null);
        } else if (message instanceof RepositoryChangedMessage) {
            refresh(false, null);
        } else {
            unhandled(message);
        }
    }

    /**
     * Reads all items again and sends the list and the data of each subscribed item: all of it ({@code all}), the
     * data of {@code topic}, and whatever changed. Subscriptions to items that are gone are dropped.
     */
    protected void refresh(boolean all, Integer topic) {
        Map<Integer, D> old = items;
        Throwable oldFailure = failure;
        try {
            items = readAll();
            failure = null;
        } catch (RuntimeException e) {
            failure = e;
        }
        loaded = true;
        if (failure != null) {
            if (all || oldFailure == null) {
                publish(LIST, listMessage(items.keySet(), failure));
            }
            return;
        }
        if (all || oldFailure != null || !new ArrayList<>(old.keySet()).equals(new ArrayList<>(items.keySet()))) {
            publish(LIST, listMessage(items.keySet(), null));
        }
        for (Object t : topics()) {
            if (t instanceof Integer) {
                D now = items.get(t);
                D before = old.get(t);
                if (now == null) {
                    dropTopic(t);
                } else if (all || t.equals(topic) || before == null || !same(before, now)) {
                    publish(t, dataMessage((Integer) t, now));
                }
            }
        }
    }

    /** The item, read again when it is not known (it may be new); null when there is none or reading failed. */
    protected D find(Integer id) {
        if (!loaded || failure != null || !items.containsKey(id)) {
            refresh(false, null);
        }
        return items.get(id);
    }

    protected Throwable getFailure() {
        return failure;
    }

    protected void subscribeList(ActorRef subscriber) {
        if (!loaded || failure != null) {
            refresh(false, null);
        }
        subscribe(LIST, subscriber);
        subscriber.tell(listMessage(items.keySet(), failure), getSelf());
    }

    protected void unsubscribeList(ActorRef subscriber) {
        unsubscribe(LIST, subscriber);
    }

    protected void subscribeData(Integer id, ActorRef subscriber) {
        D data = find(id);
        if (data != null) {
            subscribe(id, subscriber);
        }
        subscriber.tell(answer(id, data), getSelf());
    }

    /** The data message of the item, or why there is none. */
    protected Object answer(Integer id, D data) {
        return data != null ? dataMessage(id, data)
                : failure != null ? new RepositoryFailureMessage(failure) : invalidIdMessage(id);
    }

    /** Maps an id to its number, or (id null) a number to the id of its first item. */
    protected Object map(Integer id, Integer number) {
        if (id != null) {
            D data = find(id);
            return data != null ? mappingMessage(id, numberOf(data)) : answer(id, null);
        }
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<Integer, D> e : items.entrySet()) {
                if (numberOf(e.getValue()).equals(number)) {
                    return mappingMessage(e.getKey(), number);
                }
            }
            refresh(false, null);
        }
        return failure != null ? new RepositoryFailureMessage(failure) : invalidNumberMessage(number);
    }

    /** After a failed update: the failure and the stored data to the actors that made it. */
    protected void failUpdate(Collection<ActorRef> notifyList, Integer id, Throwable cause) {
        refresh(false, null);
        D data = items.get(id);
        failUpdate(notifyList, cause, data == null ? null : dataMessage(id, data));
    }
}
