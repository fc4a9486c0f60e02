/*
 * Keeps the list of all cue stack ids of a project in sync with an actor. An actor is created for
 * the list with a weak reference back to it. That actor is subscribed to the project's cue stack
 * list actor when the list is first used. Id lists and failures come back through acceptIdList and
 * acceptIdListFailure. Both move the work to the Swing event thread before any keys change.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;

import com.ixvitix.api.cue.actors.stack.list.CueStackListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.util.Collection;

import javax.swing.SwingUtilities;

import org.openide.nodes.Node;

public abstract class AbstractAllCueStacksChildren extends ActorChildren<Integer> {
    /**
     * Builds an AllCueStacksChildrenActor that holds only a weak reference to this list, taken
     * from WeakPeerActorFactory.
     */
    private static class ActorFactory extends WeakPeerActorFactory<AbstractAllCueStacksChildren> {
        private static final long serialVersionUID = 1L;
        
        private ActorFactory(AbstractAllCueStacksChildren node) {
            super(node);
        }

        @Override
        public Actor create() {
            return new AllCueStacksChildrenActor(getPeerReference());
        }
    }
    
    private final Project project;
    
    public AbstractAllCueStacksChildren(Project project) {
        this.project = project;
    }
    
    public Project getProject() {
        return project;
    }

    @Override
    protected ActorRef createChildrenActor() {
        // The actor is created at the top level of the shared application actor system, not under
        // a parent actor.
        return ApplicationActorSystem.getInstance().getActorSystem().actorOf(Props.create(
                new ActorFactory(this)));
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        
        // The subscription names the children actor both as the subscriber and as the sender, so
        // list updates are delivered to it.
        ActorRef cueStackListActor = project.getActorSystem().getCueStackListActor();
        cueStackListActor.tell(new CueStackListSubscribeMessage(getActor()), getActor());
    }

    @Override
    public void forceRefresh() {
        // Nothing is sent before initialization, because getActor may not yet have an actor to
        // reply to.
        if (isInitialized()) {
            super.forceRefresh();
            ActorRef cueStackListActor = project.getActorSystem().getCueStackListActor();
            cueStackListActor.tell(new RefreshMessage(), getActor());
        }
    }

    void acceptIdListFailure(Throwable cause) {
        // The cause is not used; the error timer is stopped and the error state is shown on the
        // event thread.
        SwingUtilities.invokeLater(() -> {
            stopErrorTimer();
            onError();
        });
    }
    
    void acceptIdList(Collection<? extends Integer> cueStackIdList) {
        SwingUtilities.invokeLater(() -> {
            stopErrorTimer();
            // If the list is empty and getEmptyNode returns null, the previous keys stay as they
            // are; onLoaded is still called.
            if(cueStackIdList.isEmpty()) {
                Node emptyNode = getEmptyNode();
                if (emptyNode != null) {
                    setKeys(new Object[]{ emptyNode });
                }
            } else {
                setKeys(cueStackIdList);
            }
            onLoaded();
        });
    }
}
