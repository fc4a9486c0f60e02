// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.system;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.cue.content.CueContentAccessActor;
import com.ixvitix.api.cue.actors.cue.list.CueListActor;
import com.ixvitix.api.cue.actors.library.CueLibraryActor;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentAccessActor;
import com.ixvitix.api.cue.actors.stack.list.CueStackListActor;
import com.ixvitix.api.cue.actors.util.RepositoryChangedMessage;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.CueRepositoryListener;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlPathRewriter;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The cue system of a project: the cue list, cue stack list, library, cue content and cue stack content actors
 * on one cue repository, answering {@code "getState"} with a {@link ProjectCueSystemState}. Changes the
 * repository announces (also those of other clients) make the actors read it again.
 */
public class ProjectCueSystemActor extends UntypedActor {

    private final CueRepository repository;
    private final ControlTree referenceModel;
    private ProjectCueSystemState state;
    private CueRepositoryListener listener;
    /** Set while a change notice is on its way, so that a burst of notices makes one reading. */
    private final AtomicBoolean changePending = new AtomicBoolean();

    /**
     * @param referenceModel the player's model, giving cue content its descriptions and constraints (may be null)
     */
    public ProjectCueSystemActor(CueRepository repository, ControlTree referenceModel) {
        this.repository = repository;
        this.referenceModel = referenceModel;
    }

    @Override
    public void preStart() {
        DefaultControlPathRewriter rule = new DefaultControlPathRewriter();
        rule.addRule(new PrettyModelRewriter(false));
        ActorRef cues = getContext().actorOf(Props.create(CueListActor.class, repository), "cues");
        ActorRef stacks = getContext().actorOf(Props.create(CueStackListActor.class, repository), "stacks");
        state = new ProjectCueSystemState(cues, stacks,
                getContext().actorOf(Props.create(CueLibraryActor.class, cues, stacks), "library"),
                getContext().actorOf(Props.create(CueContentAccessActor.class, repository,
                        new SimpleCueContentConverter(referenceModel, rule), cues), "cueContent"),
                getContext().actorOf(Props.create(CueStackContentAccessActor.class, repository, stacks),
                        "stackContent"));
        ActorRef self = getSelf();
        listener = table -> {
            if (changePending.compareAndSet(false, true)) {
                self.tell(RepositoryChangedMessage.INSTANCE, ActorRef.noSender());
            }
        };
        repository.addRepositoryListener(listener);
    }

    @Override
    public void postStop() {
        repository.removeRepositoryListener(listener);
    }

    @Override
    public void onReceive(Object message) {
        if ("getState".equals(message)) {
            getSender().tell(state, getSelf());
        } else if (message instanceof RepositoryChangedMessage) {
            changePending.set(false);
            for (ActorRef a : new ActorRef[] {state.getCueListActor(), state.getCueStackListActor(),
                state.getCueContentAccessActor(), state.getCueStackContentAccessActor()}) {
                a.tell(message, getSelf());
            }
        } else {
            unhandled(message);
        }
    }
}
