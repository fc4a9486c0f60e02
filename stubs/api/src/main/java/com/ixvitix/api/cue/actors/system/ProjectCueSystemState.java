// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.system;

import akka.actor.ActorRef;

/**
 * The five actors of a project's cue system, the answer of a ProjectCueSystemActor to {@code "getState"}.
 */
public final class ProjectCueSystemState {

    private final ActorRef cueListActor;
    private final ActorRef cueStackListActor;
    private final ActorRef cueLibraryActor;
    private final ActorRef cueContentAccessActor;
    private final ActorRef cueStackContentAccessActor;

    public ProjectCueSystemState(ActorRef cueListActor, ActorRef cueStackListActor, ActorRef cueLibraryActor,
            ActorRef cueContentAccessActor, ActorRef cueStackContentAccessActor) {
        this.cueListActor = cueListActor;
        this.cueStackListActor = cueStackListActor;
        this.cueLibraryActor = cueLibraryActor;
        this.cueContentAccessActor = cueContentAccessActor;
        this.cueStackContentAccessActor = cueStackContentAccessActor;
    }

    public ActorRef getCueListActor() {
        return cueListActor;
    }

    public ActorRef getCueStackListActor() {
        return cueStackListActor;
    }

    public ActorRef getCueLibraryActor() {
        return cueLibraryActor;
    }

    public ActorRef getCueContentAccessActor() {
        return cueContentAccessActor;
    }

    public ActorRef getCueStackContentAccessActor() {
        return cueStackContentAccessActor;
    }
}
