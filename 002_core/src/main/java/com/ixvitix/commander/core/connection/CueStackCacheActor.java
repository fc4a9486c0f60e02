/*
 * Actor that mirrors the server's cue stacks in a map keyed by stack ID. On creation it subscribes
 * to the project's cue stack list actor. Each ID list it receives drops stacks no longer listed
 * and requests data for new IDs. Each data message stores one stack, and a
 * CueStackCacheRequestMessage is answered with the map.
 */
package com.ixvitix.commander.core.connection;

import akka.actor.ActorRef;
import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.stack.list.CueStackDataMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackIdListMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackListSubscribeMessage;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.commander.core.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackCacheActor extends UntypedActor {

    private final Project project;
    /**
     * A ConcurrentHashMap lets entries be removed while the entry set is iterated. It also lets
     * requesters read the map while this actor keeps changing it.
     */
    private final ConcurrentHashMap<Integer, ImmutableCueStackData> cueStacks;
    private final Logger log = LoggerFactory.getLogger(CueStackCacheActor.class);

    public CueStackCacheActor(Project project) {
        this.project = project;
        this.cueStacks = new ConcurrentHashMap<>();

        CueStackListSubscribeMessage request = new CueStackListSubscribeMessage(self());
		ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackListActor();
        // Until the first list and data arrive, requests are answered with an empty map.
        cueStackContentAccessActor.tell(request, self());
    }

    @Override
    public void onReceive(Object o) throws Exception {
        if (o instanceof CueStackCacheRequestMessage) {
            // Replies with the map instance itself, not a copy, so a local requester sees later
            // updates.
            getSender().tell(cueStacks, self());

        } else if (o instanceof CueStackIdListMessage) {
            CueStackIdListMessage message = (CueStackIdListMessage) o;

            Set<Integer> msgCueStackIds = message.getCueStackIds();

            for (Map.Entry<Integer, ImmutableCueStackData> entry : cueStacks.entrySet()) {
                if (!msgCueStackIds.contains(entry.getKey())) {
                    cueStacks.remove(entry.getKey());
                }
            }

            for (Integer id : msgCueStackIds) {
                // Only unknown IDs are subscribed, so a repeated list causes no resubscription.
                // For example, a cache with {1,2} and a list of {2,3} removes 1 and subscribes 3.
                if (!cueStacks.containsKey(id)) {
                    CueStackDataSubscribeMessage request = new CueStackDataSubscribeMessage(id, self());

					ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackListActor();
                    cueStackContentAccessActor.tell(request, self());
                }
            }

        } else if (o instanceof CueStackDataMessage) {
            CueStackDataMessage message = (CueStackDataMessage) o;

            // put replaces any earlier data for the same ID.
            cueStacks.put(message.getCueStackId(), message.getData());

        } else {
            unhandled(o);
        }
    }

}
