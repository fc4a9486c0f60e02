/*
 * Holds the application's single Akka actor system and a few top-level actors created when the
 * class loads. Field initializers create the system and the error displayer before the constructor
 * body runs. The constructor then subscribes the error displayer to GlobalErrorMessage events on
 * the event stream and creates two permissive parent actors, one for cue nodes and one for cue
 * children. Getters hand out these shared references.
 */
package com.ixvitix.commander.core.actor;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;

import com.ixvitix.api.cue.actors.message.error.GlobalErrorMessage;
import com.ixvitix.api.cue.actors.util.PermissiveParentActor;

public final class ApplicationActorSystem {

    /**
     * This class is singleton
     */
    private ApplicationActorSystem() {
        actorSystem.eventStream().subscribe(errorDisplayerActor, GlobalErrorMessage.class);

        cueNodeParentActor = actorSystem.actorOf(Props.create(PermissiveParentActor.class), "cueNodeParent");
        cueChildrenParentActor = actorSystem.actorOf(Props.create(PermissiveParentActor.class), "cueChildrenParent");
    }
    private static final ApplicationActorSystem INSTANCE = new ApplicationActorSystem();

    public static ApplicationActorSystem getInstance() {
        return INSTANCE;
    }
    /**
     * This initializer must stay above the error displayer's, because Java runs field initializers
     * in textual order and the next line needs the system.
     */
    private final ActorSystem actorSystem = ActorSystem.create("ixvitix");
    private final ActorRef errorDisplayerActor = actorSystem.actorOf(Props.create(ErrorDisplayerActor.class), "errorDisplayer");
    // Parent actors for cue nodes and cue children.
    private final ActorRef cueNodeParentActor;
    private final ActorRef cueChildrenParentActor;

    public ActorSystem getActorSystem() {
        return actorSystem;
    }

    public ActorRef getErrorDisplayerActor() {
        return errorDisplayerActor;
    }

    public ActorRef getCueNodeParentActor() {
        return cueNodeParentActor;
    }

    public ActorRef getCueChildrenParentActor() {
        return cueChildrenParentActor;
    }
}
