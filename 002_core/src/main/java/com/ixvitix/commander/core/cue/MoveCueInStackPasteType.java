/*
 * Moves cue stack entries into a target stack by inserting copies first and deleting the originals
 * only after the insert is confirmed. Four parallel lists hold, for each moved entry, its cue id,
 * source entry key, entry data and schedules, and they must have the same size. paste asks the
 * access actor for the target stack's actor and asks that actor to insert with data at the drop
 * address. On an OK GenericResponseMessage the sources are deleted, directly through the target
 * actor when every key points at the target stack, and otherwise through a fresh access ask for
 * each distinct source stack. Failed or unexpected insert replies are only logged.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.message.base.GenericResponseMessage;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.DeleteCueStackEntriesMessage;
import com.ixvitix.api.cue.actors.stack.content.InsertWithDataIntoCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class MoveCueInStackPasteType extends PasteType {

    private final Project project;
    private final Collection<Integer> cueIds;
    /**
     * Index-aligned with cueIds, cueData and cueSchedules, so entry i of each list describes the
     * same moved entry.
     */
    private final List<CueStackEntryKey> cueEntryKeys;
    private final List<ImmutableCueStackEntryData> cueData;
    private final List<List<ImmutableCueStackEntrySchedule>> cueSchedules;

    private final Integer targetCueStackId;
    private final CueStackAddress dropAddress;
    
    private static final Logger log = LoggerFactory.getLogger(MoveCueInStackPasteType.class);

    public MoveCueInStackPasteType(Project project, Collection<Integer> cueIds, List<CueStackEntryKey> cueEntryKeys, List<ImmutableCueStackEntryData> cueData, List<List<ImmutableCueStackEntrySchedule>> cueSchedules, Integer targetCueStackId, CueStackAddress dropAddress) {
        this.project = project;
        this.cueIds = cueIds;
        this.cueEntryKeys = cueEntryKeys;
        this.cueData = cueData;
        this.cueSchedules = cueSchedules;
        this.targetCueStackId = targetCueStackId;
        this.dropAddress = dropAddress;
        // For example, two cue ids with two keys and two data items but three schedule lists pass
        // the first two checks and fail with the schedules message.
        if (cueIds.size() != cueEntryKeys.size()) {
            throw new IllegalArgumentException("Cue IDs and entry keys size mismatch");
        }
        if (cueIds.size() != cueData.size()) {
            throw new IllegalArgumentException("Cue IDs and data size mismatch");
        }
        if (cueIds.size() != cueSchedules.size()) {
            throw new IllegalArgumentException("Cue IDs and schedules size mismatch");
        }
    }

    /**
     * Collects the distinct source stack ids: keys from stacks 4, 4 and 7 give {4, 7}, and an
     * empty list gives an empty set.
     */
    public static Set<Integer> getStackIdsFromEntryKeys(List<CueStackEntryKey> cueEntryKeys) {
        Set<Integer> ids = new HashSet<>();
        for (CueStackEntryKey key : cueEntryKeys) {
                ids.add(key.getCueStackId());
        }
        return ids;
    }

    /**
     * Keeps the list order of matching keys, so keys in stacks 4, 7, 4 with stackId 4 return the
     * first and third addresses; equals compares the Integer ids by value.
     */
    public static List<CueStackAddress> getAddressesCorrespondingToStackId(List<CueStackEntryKey> cueEntryKeys, Integer stackId) {
        List<CueStackAddress> addresses = new ArrayList<>();
        for (CueStackEntryKey key : cueEntryKeys) {
            if (key.getCueStackId().equals(stackId)) {
                addresses.add(key.getAddress());
            }
        }
        return addresses;
    }
    @Override
    public Transferable paste() throws IOException {
        ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // The same default timeout is used for this ask, for the insert ask and for each source
        // access ask.
        Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(targetCueStackId), timeout);
        future.onSuccess(new JavaPartialFunction<Object, Integer>() {

            @Override
            public Integer apply(Object reply, boolean isCheck) throws Exception {
                if (isCheck) {
                    ActorRef actor = (ActorRef) reply;

                    // Uses ask rather than tell because deletion must wait for the insert's reply.
                    Future<Object> insert = Patterns.ask(actor, new InsertWithDataIntoCueStackMessage(targetCueStackId, cueIds, dropAddress, cueData, cueSchedules), timeout);

                    insert.onSuccess(new JavaPartialFunction<Object, Integer>() {

                        @Override
                        public Integer apply(Object insertReply, boolean _isCheck) throws Exception {
                            if (_isCheck) {
                                if (insertReply instanceof GenericResponseMessage) {

                                    // A refused insert deletes nothing, so the original entries
                                    // remain.
                                    if (((GenericResponseMessage) insertReply).getRequestOk()) {
                                        Set<Integer> stackIdsFromEntryKeys = getStackIdsFromEntryKeys(cueEntryKeys);
                                        // if we are only MOVING entry/entries within the same cue stack, the same ID should be referred to in all the 
                                        // entry keys of the cues moved
                                        if (stackIdsFromEntryKeys.size() == 1 && stackIdsFromEntryKeys.contains(targetCueStackId)) {
                                            List<CueStackAddress> addresses = getAddressesCorrespondingToStackId(cueEntryKeys, targetCueStackId);
                                            // Reuses the target actor already in hand instead of
                                            // asking for it again.
                                            actor.tell(new DeleteCueStackEntriesMessage(targetCueStackId, addresses), null);
                                        } else {
                                            // One access ask per distinct source stack; the
                                            // deletions for different stacks are independent and
                                            // may complete in any order.
                                            for (Integer sourceId : stackIdsFromEntryKeys) {
                                                Future<Object> access = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(sourceId), timeout);
                                                access.onSuccess(new JavaPartialFunction<Object, Integer>() {
                                                    @Override
                                                    public Integer apply(Object sourceReply, boolean _isCheck) throws Exception {
                                                        if (_isCheck) {
                                                            // sourceId is effectively final in each loop
                                                            // iteration, so each callback deletes only its own
                                                            // stack's addresses.
                                                            List<CueStackAddress> addresses = getAddressesCorrespondingToStackId(cueEntryKeys, sourceId);
                                                            ActorRef sourceStackActor = (ActorRef) sourceReply;
                                                            sourceStackActor.tell(new DeleteCueStackEntriesMessage(sourceId, addresses), null);
                                                        }
                                                        return 0;
                                                    }
                                                }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
                                            }
                                        }
                                    } else {
                                        log.debug("Insert failed, not deleting source");
                                    }
                                } else {
                                    // A reply of any other type is logged, and nothing is deleted.
                                    log.warn("Unexcepted response class "+ insertReply);
                                }
                            }
                            return 0;
                        }
                    }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());

                    // A failed or timed-out insert ask is logged, and nothing is deleted.
                    insert.onFailure(new JavaPartialFunction<Throwable, Integer>() {
                        @Override
                        public Integer apply(Throwable failure, boolean _isCheck) throws Exception {
                            log.warn("Insert failed, expection: "+ failure);
                            return 0;
                        }
                    }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());

                }
                return 0;
            }
        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
        // Returns before any actor replies; all inserting and deleting happens later on the
        // dispatcher.
        return null;
    }
}
