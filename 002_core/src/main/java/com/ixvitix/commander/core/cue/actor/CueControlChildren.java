/*
 * Supplies the child nodes of one control path within a cue, with an actor created under the cue
 * children parent actor. When the children are attached, the cue content access actor is asked for
 * the cue's content actor, and the children actor then subscribes to the child list at this path.
 * Replies come back through CueControlChildrenActor into acceptKeyList, which sets keys on the
 * Swing event thread. Each key becomes a control, collection or attribute node one path element
 * deeper, all sharing the same content actor.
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
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.model.control.ControlChildAddress;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.util.Collection;

import javax.swing.SwingUtilities;

import org.openide.nodes.Node;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class CueControlChildren extends ActorChildren<ControlChildAddress> {
    private final Project project;
    private final Integer cueId;
    private final ControlPath path;
    /**
     * Written from the Akka dispatcher when the access reply arrives and read from other threads,
     * hence volatile; null until that reply has come.
     */
    private volatile ActorRef contentActor;

    private static class ActorFactory extends WeakPeerActorFactory<CueControlChildren> {
        private static final long serialVersionUID = 1L;

        private ActorFactory(CueControlChildren peer) {
            super(peer);
        }

        @Override
        public Actor create() {
            return new CueControlChildrenActor(getPeerReference());
        }
    }

    public CueControlChildren(Project project, Integer cueId, ControlPath path) {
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
        // Same blocking creation as for attribute nodes: the Props go as an ask to the parent
        // actor and the reply is the new actor, with failures wrapped.
        ActorRef cueChildrenParentActor = ApplicationActorSystem.getInstance().getCueChildrenParentActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(
            cueChildrenParentActor,
            Props.create(new ActorFactory(this)),
            timeout);
        try {
            return (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            // wrap checked exception
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }

    @Override
    protected void addNotify() {
        super.addNotify();

        // get the content actor and subscribe the children actor to its child list
        ActorRef cueContentAccessActor = project.getActorSystem().getCueContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // This ask does not block, so addNotify returns before the content actor is known.
        Future<Object> future = Patterns.ask(
            cueContentAccessActor,
            new AccessCueContentMessage(cueId),
            timeout);
        future.onSuccess(new JavaPartialFunction<Object, Integer>() {
            @Override
            public Integer apply(Object t, boolean isCheck) throws Exception {
                if (isCheck) {
                    // The reply is the content actor for this cue; it is stored for child nodes
                    // and refreshes, and the children actor subscribes to the child list at this
                    // cue id and path.
                    contentActor = (ActorRef) t;
                    contentActor.tell(
                        new CueContentListSubscribeMessage(cueId, path, getActor()),
                        getActor());
                }

                return 0;
            }
        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }

    @Override
    protected Node[] createNodesForKey(ControlChildAddress key) {
        return new Node[]{createNodeForKey(key)};
    }

    protected Node createNodeForKey(ControlChildAddress key) {
        switch (key.getType()) {
            case CONTROL:
                // The child path is this path plus one element named after the key, and the child
                // node shares this cue id and content actor.
                return CueControlNode.create(project, cueId, path.append(new ControlPathElement[]{new ControlPathElementImpl(key.getName())}), contentActor);
            case COLLECTION:
                return CueControlCollectionNode.create(project, cueId, path.append(new ControlPathElement[]{new ControlPathElementImpl(key.getName())}), contentActor);
            case ATTRIBUTE:
                return CueControlAttributeNode.create(project, cueId, path.append(new ControlPathElement[]{new ControlPathElementImpl(key.getName())}), contentActor);
            default:
                // Any key type other than control, collection or attribute throws.
                throw new IllegalArgumentException("Type not supported");
        }
    }

    @Override
    public void forceRefresh() {
        // Nothing happens before initialization. Afterwards, if the content actor is known, it is
        // told to refresh and the children actor subscribes again so a fresh list is sent.
        if (isInitialized()) {
            super.forceRefresh();
            ActorRef actor = contentActor;
            if (actor != null) {
                actor.tell(new RefreshMessage(), getActor());
                actor.tell(
                    new CueContentListSubscribeMessage(cueId, path, getActor()),
                    getActor());
            }
        }
    }

    /**
     * Called from the children actor; the list is applied on the Swing event thread.
     */
    void acceptKeyList(final Collection<? extends ControlChildAddress> list) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // first response received => cancel reporting of error
                stopErrorTimer();

                // only in this case we display empty node
                if (list.isEmpty() && ControlPath.EMPTY.equals(path)) {
                    Node emptyNode = getEmptyNode();
                    // If no empty node is provided, the keys are left as they were.
                    if (emptyNode != null) {
                        setKeys(new Object[]{emptyNode});
                    }
                } else {
                    setKeys(list);
                }
                // onLoaded runs after the keys are set, whichever branch was taken.
                onLoaded();
            }
        });
    }
}
