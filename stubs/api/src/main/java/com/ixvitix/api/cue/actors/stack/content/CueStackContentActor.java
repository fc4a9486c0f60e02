// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.actors.message.base.GenericResponseMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackEntryRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackEntryTimecodeRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateOrAddCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.actors.util.RepositoryActor;
import com.ixvitix.api.cue.actors.util.RepositoryChangedMessage;
import com.ixvitix.api.cue.actors.util.Values;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.database.exceptions.CueRepositoryFailureException;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * The entries of one cue stack: the entry list and each entry's data and schedules for subscribers; appends,
 * inserts, copies, changes and deletes entries. New entries take free addresses, other entries never move.
 */
public class CueStackContentActor extends RepositoryActor {

    private static final Object LIST = CueStackContentActor.class;

    private final Integer cueStackId;
    private NavigableMap<CueStackAddress, CueStackEntry> entries = new TreeMap<>();
    private Map<CueStackAddress, List<ImmutableCueStackEntrySchedule>> schedules = new HashMap<>();
    private Throwable failure;
    private boolean loaded;

    /** A change made in one transaction, given the stack's entries at its start. */
    @FunctionalInterface
    private interface Change {
        void apply(NavigableMap<CueStackAddress, CueStackEntry> current) throws Exception;
    }

    public CueStackContentActor(CueRepository repository, Integer cueStackId) {
        super(repository);
        this.cueStackId = cueStackId;
    }

    @Override
    protected void receive(Object message) {
        if (message instanceof CueStackContentListSubscribeMessage) {
            ActorRef s = ((CueStackContentListSubscribeMessage) message).getSubscriber();
            ensureLoaded();
            subscribe(LIST, s);
            s.tell(failure != null ? new RepositoryFailureMessage(failure) : listMessage(), getSelf());
        } else if (message instanceof CueStackContentListUnsubscribeMessage) {
            unsubscribe(LIST, ((CueStackContentListUnsubscribeMessage) message).getSubscriber());
        } else if (message instanceof CueStackContentDataSubscribeMessage) {
            CueStackContentDataSubscribeMessage m = (CueStackContentDataSubscribeMessage) message;
            CueStackAddress a = m.getKey().getAddress();
            ensureLoaded();
            subscribe(a, m.getSubscriber());
            if (failure != null || entries.containsKey(a)) {
                Object answer = failure != null ? new RepositoryFailureMessage(failure) : dataMessage(a);
                m.getSubscriber().tell(answer, getSelf());
            }
        } else if (message instanceof RefreshMessage) {
            refresh(true, null);
        } else if (message instanceof RepositoryChangedMessage) {
            refresh(false, null);
        } else if (message instanceof RefreshCueStackEntryMessage) {
            refresh(false, ((RefreshCueStackEntryMessage) message).getKey().getAddress());
        } else if (message instanceof AppendToCueStackMessage) {
            AppendToCueStackMessage m = (AppendToCueStackMessage) message;
            change(getSender(), "The cues were not appended to the cue stack", cur -> create(cueStackId,
                    appendAddresses(cur, m.getCueIds().size()), newEntries(m.getCueIds(), m.getTimecode() == null
                            ? null : m.getTimecode().getNanoseconds()), null));
        } else if (message instanceof InsertIntoCueStackMessage) {
            InsertIntoCueStackMessage m = (InsertIntoCueStackMessage) message;
            change(getSender(), "The cues were not inserted into the cue stack", cur -> create(cueStackId,
                    insertAddresses(cur, m.getAddress(), m.getCueIds().size()), newEntries(m.getCueIds(), null), null));
        } else if (message instanceof InsertWithDataIntoCueStackMessage) {
            InsertWithDataIntoCueStackMessage m = (InsertWithDataIntoCueStackMessage) message;
            boolean ok = change(null, "The cue stack entries were not moved", cur -> create(cueStackId,
                    insertAddresses(cur, m.getAddress(), m.getData().size()), m.getData(), m.getSchedules()));
            getSender().tell(new GenericResponseMessage(ok), getSelf());
        } else if (message instanceof DuplicateCueStackEntriesMessage) {
            DuplicateCueStackEntriesMessage m = (DuplicateCueStackEntriesMessage) message;
            change(getSender(), "The cue stack entries were not duplicated", cur -> {
                List<CueStackEntryData> data = new ArrayList<>();
                List<List<? extends CueStackEntrySchedule>> copied = new ArrayList<>();
                for (CueStackEntryKey key : m.getKeys()) {
                    CueStackEntry e = entry(cur, key, null);
                    data.add(e.getData());
                    copied.add(repository.getCueStackEntrySchedules(e.getKey()));
                }
                create(cueStackId, appendAddresses(cur, data.size()), data, copied);
            });
        } else if (message instanceof DuplicateCueStackContentIntoAnotherStackMessage) {
            Integer target = ((DuplicateCueStackContentIntoAnotherStackMessage) message).getTargetCueStackId();
            change(getSender(), "The cue stack content was not copied", cur -> {
                List<List<? extends CueStackEntrySchedule>> copied = new ArrayList<>();
                List<CueStackEntryData> data = new ArrayList<>();
                for (CueStackEntry e : cur.values()) {
                    data.add(e.getData());
                    copied.add(repository.getCueStackEntrySchedules(e.getKey()));
                }
                create(target, new ArrayList<>(cur.keySet()), data, copied);
            });
            // the target stack's actor reads its new content
            getContext().parent().tell(RepositoryChangedMessage.INSTANCE, getSelf());
        } else if (message instanceof DeleteCueStackEntriesMessage) {
            List<CueStackAddress> addresses = ((DeleteCueStackEntriesMessage) message).getAddresses();
            change(getSender(), "The cue stack entries were not deleted",
                    cur -> repository.deleteCueStackEntries(cueStackId, addresses));
        } else if (message instanceof UpdateCseTriggerMessage) {
            UpdateCseTriggerMessage m = (UpdateCseTriggerMessage) message;
            change(getSender(), "The trigger was not changed", cur -> {
                CueStackEntry e = entry(cur, m.getKey(), null);
                CueStackEntryData d = e.getData().copy();
                d.setTriggerType(m.getTriggerType());
                if (m.getTriggerType() == CueTriggerType.EVENT) {
                    d.setTriggerEventType(m.getEventType());
                    d.setTriggerEventSource(m.getEventSource());
                    d.setTriggerEventParameters(m.getEventParameters());
                }
                repository.updateCueStackEntry(e.getKey(), d);
            });
        } else if (message instanceof UpdateCueStackEntryRequest) {
            UpdateCueStackEntryRequest m = (UpdateCueStackEntryRequest) message;
            update(m.getNotifyList(), m.getKey(), cur -> repository.updateCueStackEntry(m.getKey(), m.getData()));
        } else if (message instanceof UpdateCueStackEntryTimecodeRequest) {
            UpdateCueStackEntryTimecodeRequest m = (UpdateCueStackEntryTimecodeRequest) message;
            update(m.getNotifyList(), m.getKey(), cur -> {
                CueStackEntry e = entry(cur, m.getKey(), m.getCseId());
                repository.updateCueStackEntry(e.getKey(), m.getData());
                LocalTime time = LocalTime.ofNanoOfDay(m.getData().getTriggerTime());
                List<CueStackEntrySchedule> moved = new ArrayList<>();
                for (CueStackEntrySchedule s : m.getSchedules() != null ? m.getSchedules()
                        : repository.getCueStackEntrySchedules(e.getKey())) {
                    CueStackEntrySchedule c = s.copy();
                    LocalDateTime start = LocalDateTime.of(c.getStart().toLocalDate(), time);
                    if (c.getEnd() != null && c.getEnd().isBefore(start)) {
                        c.setEnd(c.getEnd().plus(Duration.between(c.getStart(), start)));
                    }
                    c.setStart(start);
                    moved.add(c);
                }
                saveSchedules(e, moved);
            });
        } else if (message instanceof DeleteCueStackEntrySchedulesRequest) {
            DeleteCueStackEntrySchedulesRequest m = (DeleteCueStackEntrySchedulesRequest) message;
            update(m.getNotifyList(), m.getKey(),
                    cur -> saveSchedules(entry(cur, m.getKey(), m.getCseId()), Collections.emptyList()));
        } else if (message instanceof UpdateOrAddCueStackEntrySchedulesRequest) {
            UpdateOrAddCueStackEntrySchedulesRequest m = (UpdateOrAddCueStackEntrySchedulesRequest) message;
            update(m.getNotifyList(), m.getKey(), cur -> {
                CueStackEntry e = entry(cur, m.getKey(), m.getCseId());
                CueStackEntryData d = e.getData().copy();
                d.setTriggerTime(m.getTimecodeNanos());
                d.setTriggerInterval(m.getIntervalNanos());
                repository.updateCueStackEntry(e.getKey(), d);
                saveSchedules(e, m.getSchedules());
            });
        } else {
            unhandled(message);
        }
    }

    private void ensureLoaded() {
        if (!loaded || failure != null) {
            refresh(false, null);
        }
    }

    /**
     * Reads the entries again and sends the list and the data of each subscribed entry: all of it ({@code all}),
     * the data at {@code topic}, and whatever changed.
     */
    private void refresh(boolean all, CueStackAddress topic) {
        NavigableMap<CueStackAddress, CueStackEntry> oldEntries = entries;
        Map<CueStackAddress, List<ImmutableCueStackEntrySchedule>> oldSchedules = schedules;
        Throwable oldFailure = failure;
        NavigableMap<CueStackAddress, CueStackEntry> e = new TreeMap<>();
        Map<CueStackAddress, List<ImmutableCueStackEntrySchedule>> s = new HashMap<>();
        try {
            repository.doInReadOnlyTransaction(() -> {
                for (CueStackEntry entry : repository.getCueStackEntries(cueStackId)) {
                    List<ImmutableCueStackEntrySchedule> l = new ArrayList<>();
                    repository.getCueStackEntrySchedules(entry.getKey()).forEach(x -> l.add(
                            ImmutableCueStackEntrySchedule.copyOf(x)));
                    e.put(entry.getKey().getAddress(), entry);
                    s.put(entry.getKey().getAddress(), Collections.unmodifiableList(l));
                }
                return null;
            });
            entries = e;
            schedules = s;
            failure = null;
        } catch (Exception x) {
            failure = x;
        }
        loaded = true;
        if (failure != null) {
            if (all || oldFailure == null) {
                publish(LIST, new RepositoryFailureMessage(failure));
            }
            return;
        }
        if (all || oldFailure != null || !new ArrayList<>(oldEntries.keySet()).equals(new ArrayList<>(e.keySet()))) {
            publish(LIST, listMessage());
        }
        for (Object t : topics()) {
            CueStackEntry now = t instanceof CueStackAddress ? e.get(t) : null;
            CueStackEntry before = now == null ? null : oldEntries.get(t);
            if (now != null && (all || t.equals(topic) || before == null
                    || !Values.same(before.getData(), now.getData()) || !s.get(t).equals(oldSchedules.get(t)))) {
                publish(t, dataMessage((CueStackAddress) t));
            }
        }
    }

    private CueStackContentListMessage listMessage() {
        List<CueStackEntryKey> keys = new ArrayList<>();
        entries.values().forEach(e -> keys.add(e.getKey()));
        return new CueStackContentListMessage(cueStackId, keys);
    }

    private CueStackContentDataMessage dataMessage(CueStackAddress a) {
        return new CueStackContentDataMessage(entries.get(a).getData(), schedules.get(a));
    }

    /** Runs the change in one transaction; a failure goes to the requester. */
    private boolean change(ActorRef requester, String text, Change work) {
        Exception e = run(work);
        if (e != null) {
            fail(requester, text, e);
        }
        return e == null;
    }

    /** Runs the change of the entry at {@code key}; on failure its requesters get the failure and the stored data. */
    private void update(Collection<ActorRef> notifyList, CueStackEntryKey key, Change work) {
        Exception e = run(work);
        if (e != null) {
            failUpdate(notifyList, e, entries.containsKey(key.getAddress()) ? dataMessage(key.getAddress()) : null);
        }
    }

    private Exception run(Change work) {
        try {
            repository.doInReadWriteTransaction(() -> {
                NavigableMap<CueStackAddress, CueStackEntry> current = new TreeMap<>();
                repository.getCueStackEntries(cueStackId).forEach(x -> current.put(x.getKey().getAddress(), x));
                work.apply(current);
                return null;
            });
            return null;
        } catch (Exception e) {
            return e;
        } finally {
            refresh(false, null);
        }
    }

    /** The entry of {@code cseId}, when given, else the one at the key's address. */
    private static CueStackEntry entry(NavigableMap<CueStackAddress, CueStackEntry> current, CueStackEntryKey key,
            Integer cseId) {
        CueStackEntry e = cseId == null ? current.get(key.getAddress())
                : current.values().stream().filter(x -> x.getId().equals(cseId)).findFirst().orElse(null);
        if (e == null) {
            throw new CueRepositoryFailureException("No cue stack entry " + key);
        }
        return e;
    }

    private static List<CueStackEntryData> newEntries(List<Integer> cueIds, Long triggerTime) {
        List<CueStackEntryData> data = new ArrayList<>();
        for (Integer cueId : cueIds) {
            CueStackEntryData d = new CueStackEntryDataImpl(cueId, null);
            if (triggerTime != null) {
                d.setTriggerType(CueTriggerType.TIMECODE);
                d.setTriggerTime(triggerTime);
            }
            data.add(d);
        }
        return data;
    }

    /** The next majors after the last entry: x+1.0, x+2.0, … */
    private static List<CueStackAddress> appendAddresses(NavigableMap<CueStackAddress, CueStackEntry> current, int n) {
        int last = current.isEmpty() ? 0 : current.lastKey().getMajor();
        List<CueStackAddress> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            out.add(new CueStackAddress(last + i, 0));
        }
        return out;
    }

    /**
     * Free addresses before the first entry at or after {@code before} (minors after the entry before it); past
     * the end, those of an append.
     */
    private static List<CueStackAddress> insertAddresses(NavigableMap<CueStackAddress, CueStackEntry> current,
            CueStackAddress before, int n) {
        CueStackAddress next = current.ceilingKey(before);
        if (next == null) {
            return appendAddresses(current, n);
        }
        CueStackAddress prev = current.lowerKey(next) != null ? current.lowerKey(next) : CueStackAddress.EMPTY;
        if (prev.getMajor() == next.getMajor() && next.getMinor() - prev.getMinor() <= n) {
            throw new CueRepositoryFailureException("No free address before " + next.toDotString());
        }
        List<CueStackAddress> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            out.add(new CueStackAddress(prev.getMajor(), prev.getMinor() + i));
        }
        return out;
    }

    /** Creates entries in a stack, each with copies of its schedules (when given). */
    private void create(int stackId, List<CueStackAddress> addresses, List<? extends CueStackEntryData> data,
            List<? extends List<? extends CueStackEntrySchedule>> entrySchedules) {
        Map<CueStackAddress, CueStackEntryData> map = new LinkedHashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            map.put(addresses.get(i), data.get(i));
        }
        Map<CueStackAddress, Integer> ids = new HashMap<>();
        repository.createCueStackEntries(stackId, map).forEach(x -> ids.put(x.getKey().getAddress(), x.getId()));
        if (entrySchedules != null) {
            List<CueStackEntrySchedule> copies = new ArrayList<>();
            for (int i = 0; i < addresses.size(); i++) {
                for (CueStackEntrySchedule s : entrySchedules.get(i)) {
                    CueStackEntrySchedule c = s.copy();
                    c.setCseId(ids.get(addresses.get(i)));
                    copies.add(c);
                }
            }
            repository.createCueStackEntrySchedules(copies);
        }
    }

    /** Makes {@code wanted} the entry's schedules: known ids are updated, others added, the rest deleted. */
    private void saveSchedules(CueStackEntry entry, Collection<? extends CueStackEntrySchedule> wanted) {
        Set<Integer> stored = new HashSet<>();
        repository.getCueStackEntrySchedules(entry.getKey()).forEach(s -> stored.add(s.getId()));
        List<CueStackEntrySchedule> added = new ArrayList<>();
        for (CueStackEntrySchedule s : wanted) {
            CueStackEntrySchedule c = s.copy();
            c.setCseId(entry.getId());
            if (stored.remove(s.getId())) {
                repository.updateCueStackEntrySchedule(c);
            } else {
                added.add(c);
            }
        }
        repository.deleteCueStackEntrySchedules(stored);
        repository.createCueStackEntrySchedules(added);
    }
}
