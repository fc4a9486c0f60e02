// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackIdMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackNumberMessage;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackResponse;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStacksRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackRequest;
import com.ixvitix.api.cue.actors.util.ListActor;
import com.ixvitix.api.cue.actors.util.Values;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cue stacks of the repository: the id list and each stack's data for subscribers; adds, changes and deletes
 * stacks (with their entries).
 */
public class CueStackListActor extends ListActor<ImmutableCueStackData> {

    public CueStackListActor(CueRepository repository) {
        super(repository);
    }

    @Override
    protected void receive(Object message) throws Exception {
        if (message instanceof CueStackListSubscribeMessage) {
            subscribeList(((CueStackListSubscribeMessage) message).getSubscriber());
        } else if (message instanceof CueStackDataSubscribeMessage) {
            CueStackDataSubscribeMessage m = (CueStackDataSubscribeMessage) message;
            subscribeData(m.getCueStackId(), m.getSubscriber());
        } else if (message instanceof CueStackListGetMessage) {
            Integer id = ((CueStackListGetMessage) message).getCueStackId();
            getSender().tell(answer(id, find(id)), getSelf());
        } else if (message instanceof RefreshCueStackMessage) {
            refresh(false, ((RefreshCueStackMessage) message).getCueStackId());
        } else if (message instanceof CueStackNumberMappingRequest) {
            CueStackNumberMappingRequest m = (CueStackNumberMappingRequest) message;
            getSender().tell(map(m.getCueStackId(), m.getNumber()), getSelf());
        } else if (message instanceof AddCueStackRequest) {
            CueStack stack;
            try {
                stack = repository.createCueStack(new CueStackDataImpl(null, ((AddCueStackRequest) message).getName()));
            } catch (RuntimeException e) {
                fail(getSender(), "The cue stack was not added", e);
                return;
            }
            refresh(false, null);
            getSender().tell(new AddCueStackResponse(stack.getId()), getSelf());
        } else if (message instanceof UpdateCueStackRequest) {
            UpdateCueStackRequest m = (UpdateCueStackRequest) message;
            try {
                repository.updateCueStack(m.getCueStackId(), m.getData());
                refresh(false, null);
            } catch (RuntimeException e) {
                failUpdate(m.getNotifyList(), m.getCueStackId(), e);
            }
        } else if (message instanceof DeleteCueStacksRequest) {
            for (Integer id : ((DeleteCueStacksRequest) message).getCueStackIds()) {
                try {
                    repository.deleteCueStack(id);
                } catch (RuntimeException e) {
                    fail(getSender(), "Cue stack " + id + " was not deleted", e);
                }
            }
            refresh(false, null);
        } else {
            super.receive(message);
        }
    }

    @Override
    protected Map<Integer, ImmutableCueStackData> readAll() {
        Map<Integer, ImmutableCueStackData> all = new LinkedHashMap<>();
        for (CueStack s : repository.getAllCueStacks()) {
            all.put(s.getId(), s.getData());
        }
        return all;
    }

    @Override
    protected boolean same(ImmutableCueStackData a, ImmutableCueStackData b) {
        return Values.same(a, b);
    }

    @Override
    protected Integer numberOf(ImmutableCueStackData data) {
        return data.getNumber();
    }

    @Override
    protected Object listMessage(Collection<Integer> ids, Throwable failure) {
        return new CueStackIdListMessage(ids, failure);
    }

    @Override
    protected Object dataMessage(Integer id, ImmutableCueStackData data) {
        return new CueStackDataMessage(id, data);
    }

    @Override
    protected Object invalidIdMessage(Integer id) {
        return new InvalidCueStackIdMessage(id);
    }

    @Override
    protected Object invalidNumberMessage(Integer number) {
        return new InvalidCueStackNumberMessage(number);
    }

    @Override
    protected Object mappingMessage(Integer id, Integer number) {
        return new CueStackNumberMappingResponse(id, number);
    }
}
