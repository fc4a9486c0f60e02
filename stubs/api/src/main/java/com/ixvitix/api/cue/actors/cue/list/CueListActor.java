// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.actors.message.cue.AddCueRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueResponse;
import com.ixvitix.api.cue.actors.message.cue.DeleteCuesRequest;
import com.ixvitix.api.cue.actors.message.cue.GetCueRequest;
import com.ixvitix.api.cue.actors.message.cue.GetCueResponse;
import com.ixvitix.api.cue.actors.message.cue.UpdateCueRequest;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueNumberMessage;
import com.ixvitix.api.cue.actors.util.ListActor;
import com.ixvitix.api.cue.actors.util.Values;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.repository.CueRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cues of the repository: the id list and each cue's data for subscribers; adds, changes and deletes cues.
 */
public class CueListActor extends ListActor<ImmutableCueData> {

    public CueListActor(CueRepository repository) {
        super(repository);
    }

    @Override
    protected void receive(Object message) throws Exception {
        if (message instanceof CueListSubscribeMessage) {
            subscribeList(((CueListSubscribeMessage) message).getSubscriber());
        } else if (message instanceof CueListUnsubscribeMessage) {
            unsubscribeList(((CueListUnsubscribeMessage) message).getSubscriber());
        } else if (message instanceof CueDataSubscribeMessage) {
            CueDataSubscribeMessage m = (CueDataSubscribeMessage) message;
            subscribeData(m.getCueId(), m.getSubscriber());
        } else if (message instanceof CueDataUnsubscribeMessage) {
            CueDataUnsubscribeMessage m = (CueDataUnsubscribeMessage) message;
            unsubscribe(m.getCueId(), m.getSubscriber());
        } else if (message instanceof RefreshCueMessage) {
            refresh(false, ((RefreshCueMessage) message).getCueId());
        } else if (message instanceof GetCueRequest) {
            Integer id = ((GetCueRequest) message).getCueId();
            ImmutableCueData data = find(id);
            getSender().tell(data != null ? new GetCueResponse(id, data) : answer(id, null), getSelf());
        } else if (message instanceof CueNumberMappingRequest) {
            CueNumberMappingRequest m = (CueNumberMappingRequest) message;
            getSender().tell(map(m.getCueId(), m.getNumber()), getSelf());
        } else if (message instanceof AddCueRequest) {
            add((AddCueRequest) message);
        } else if (message instanceof UpdateCueRequest) {
            UpdateCueRequest m = (UpdateCueRequest) message;
            try {
                repository.updateCue(m.getCueId(), m.getData());
                refresh(false, null);
            } catch (RuntimeException e) {
                failUpdate(m.getNotifyList(), m.getCueId(), e);
            }
        } else if (message instanceof DeleteCuesRequest) {
            for (Integer id : ((DeleteCuesRequest) message).getCueIds()) {
                try {
                    repository.deleteCue(id);
                } catch (RuntimeException e) {
                    ImmutableCueData data = find(id);
                    fail(getSender(), "Cue " + (data != null ? data.getNumber() : id) + " was not deleted", e);
                }
            }
            refresh(false, null);
        } else {
            super.receive(message);
        }
    }

    private void add(AddCueRequest m) {
        Cue cue;
        try {
            cue = repository.createCue(m.getData(), m.getParameters());
        } catch (RuntimeException e) {
            fail(getSender(), "The cue was not added", e);
            return;
        }
        // subscribers (the library among them) hear of the cue before the one who asked
        refresh(false, null);
        getSender().tell(new AddCueResponse(cue.getId()), getSelf());
    }

    @Override
    protected Map<Integer, ImmutableCueData> readAll() {
        Map<Integer, ImmutableCueData> all = new LinkedHashMap<>();
        for (Cue c : repository.getAllCues()) {
            all.put(c.getId(), c.getData());
        }
        return all;
    }

    @Override
    protected boolean same(ImmutableCueData a, ImmutableCueData b) {
        return Values.same(a, b);
    }

    @Override
    protected Integer numberOf(ImmutableCueData data) {
        return data.getNumber();
    }

    @Override
    protected Object listMessage(Collection<Integer> ids, Throwable failure) {
        return new CueIdListMessage(new ArrayList<>(ids), failure);
    }

    @Override
    protected Object dataMessage(Integer id, ImmutableCueData data) {
        return new CueDataMessage(data);
    }

    @Override
    protected Object invalidIdMessage(Integer id) {
        return new InvalidCueIdMessage(id);
    }

    @Override
    protected Object invalidNumberMessage(Integer number) {
        return new InvalidCueNumberMessage(number);
    }

    @Override
    protected Object mappingMessage(Integer id, Integer number) {
        return new CueNumberMappingResponse(id, number);
    }
}
