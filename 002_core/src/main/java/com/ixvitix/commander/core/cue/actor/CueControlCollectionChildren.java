/*
 * Supplies the child nodes of a cue control collection, one per integer index, each built as a
 * CueControlNode for the indexed control path. A peer actor is created synchronously through the
 * application's children parent actor. When the children are first needed, addNotify asks for the
 * cue's content actor so that peer actor can receive list updates for this cue and path. Incoming
 * lists are moved onto the Swing event thread and become the keys.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.Node;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class CueControlCollectionChildren extends ActorChildren<Integer> {

    /**
     * Builds the peer actor around a weak reference to these children, so the actor does not on
     * its own keep them reachable.
     */
    private static class ActorFactory extends WeakPeerActorFactory<CueControlCollectionChildren> {

        private static final long serialVersionUID = 1L;

        private ActorFactory(CueControlCollectionChildren peer) {
            super(peer);
        }

        @Override
        public Actor create() {
            return new CueControlCollectionChildrenActor(getPeerReference());
        }
    }

    private final Project project;
    private final Integer cueId;
    private final ControlPath path;
    /**
     * Written from the addNotify callback on an actor dispatcher thread and read on the event
     * thread in createNodesForKey, hence volatile; it stays null until the lookup reply arrives.
     */
    private volatile ActorRef contentActor;

    public CueControlCollectionChildren(Project project, Integer cueId, ControlPath path) {
        this.project = project;
        this.cueId = cueId;
        this.path = path;
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    @Override
    protected ActorRef createChildrenActor() {

        ActorRef parent = ApplicationActorSystem.getInstance().getCueChildrenParentActor();

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // The parent actor is asked to create the child from these Props and replies with its
        // ActorRef. The call blocks for up to the default timeout, and a timeout, a failure or a
        // reply that is not an ActorRef is wrapped in ActorSystemException.
        Future<Object> futureResult = Patterns.ask(parent, Props.create(new ActorFactory(this)), timeout);

        final ActorRef ref;
        try {
            ref = (ActorRef) Await.result(futureResult, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }

        return ref;
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        
        //pokusavamo se attachati na izmjene content strukture da bi nam javio kad se neko child promjeni
        ActorRef cueContentAccessActor = project.getActorSystem().getCueContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final Future<Object> future = Patterns.ask(cueContentAccessActor, new AccessCueContentMessage(cueId), timeout);
        future.onSuccess(new JavaPartialFunction<Object, Integer>() {

            @Override
            public Integer apply(Object item, boolean isCheck) throws Exception {
                if(isCheck) {
                    contentActor = (ActorRef) item;
                    contentActor.tell(new CueContentListSubscribeMessage(cueId, path, getActor()), getActor());
                }
                return 0;
            }
        },  ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }
    
    

    @Override
    protected Node[] createNodesForKey(Integer key) {
        
        // Each key is an index into the collection, e.g. key 2 yields path.indexedPath(2); the
        // child shares the content actor recorded by addNotify.
        return new Node[]{CueControlNode.create(project, cueId, path.indexedPath(key), contentActor)};
    }

    void acceptItems(final List<Integer> items) {
        
        // Items arrive on an actor thread, and keys are changed only on the event thread; the
        // error timer is stopped before the keys are set and onLoaded runs.
        SwingUtilities.invokeLater(() -> {
            stopErrorTimer();
            setKeys(items);
            onLoaded();
        });
    }
}
