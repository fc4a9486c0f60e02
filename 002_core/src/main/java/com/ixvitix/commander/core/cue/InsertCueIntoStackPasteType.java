/*
 * Inserts the given cues into a cue stack at a drop address by messaging actors. paste asks the
 * project's content access actor for the target stack's actor, and in the isCheck branch of its
 * success callback tells that actor to insert the cue ids at the drop address. The callback runs
 * on the application actor system's dispatcher, and paste returns null without waiting.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.InsertIntoCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Collection;

import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class InsertCueIntoStackPasteType extends PasteType {

    private static final Logger log = LoggerFactory.getLogger(InsertCueIntoStackPasteType.class);
    private final Project project;
    private final Collection<Integer> cueIds;
    private final Integer cueStackId;
    private final CueStackAddress dropAddress;

    public InsertCueIntoStackPasteType(Project project, Collection<Integer> cueIds, Integer cueStackId, CueStackAddress dropAddress) {
        this.project = project;
        this.cueIds = cueIds;
        this.cueStackId = cueStackId;
        this.dropAddress = dropAddress;
    }

    @Override
    public Transferable paste() throws IOException {
        ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // The ask completes with a failure after the default timeout if no reply arrives; nothing
        // here blocks on it.
        Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(cueStackId), timeout);
        future.onSuccess(new JavaPartialFunction<Object, Integer>() {

            @Override
            public Integer apply(Object reply, boolean isCheck) throws Exception {
                // Sending happens only in this branch, and the reply must be the stack's ActorRef
                // for the cast to succeed.
                if (isCheck) {
                    ActorRef actor = (ActorRef) reply;
                    // Fire-and-forget with no sender, so any reply from the stack actor is not
                    // routed back here.
                    actor.tell(new InsertIntoCueStackMessage(cueStackId, cueIds, dropAddress), null);
                }
                // The returned value is not used by onSuccess.
                return 0;
            }
        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
        return null;
    }
}
