/*
 * Children that follow the one cue stack currently chosen for a playback. While attached, between
 * addNotify and removeNotify, they keep a content-list subscription with that stack's content
 * actor, and setCueStackId moves the subscription when the stack changes. Before attachment
 * setCueStackId only records the id, and addNotify later subscribes or reports that there is no
 * data source. The stack id, content actor and initialized flag are read and written only under
 * lock. The content actor is found by a blocking ask.
 */
package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListUnsubscribeMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackChildren;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Children for nodes responding to the selected cue stack in a cue stack
 * playback selector.
 *
 */
public abstract class AbstractSelectedCueStackChildren extends AbstractCueStackChildren {

    /**
     * Guards cueStackId, contentActor and initialized, which the setter, the getters and the
     * attach/detach methods all touch.
     */
    private final Object lock = new Object();

    private final int playbackIndex;

    private Integer cueStackId;
    private ActorRef contentActor;

    private boolean initialized;

    public AbstractSelectedCueStackChildren(Project project, int playbackIndex) {
        super(project);
        this.playbackIndex = playbackIndex;
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    @Override
    public Integer getCueStackId() {
        synchronized (lock) {
            return cueStackId;
        }
    }

    public void setCueStackId(Integer cueStackId) {
        synchronized (lock) {
            if (!ApiUtils.nnEquals(cueStackId, this.cueStackId)) {
                if (contentActor != null) {
                    // Runs before the assignment below, so the unsubscribe names the old stack id;
                    // doing it after would send the new id.
                    contentActor.tell(new CueStackContentListUnsubscribeMessage(this.cueStackId, getActor()), getActor());
                    contentActor = null;
                }
                this.cueStackId = cueStackId;
                // When not attached, only the id is kept; addNotify will subscribe with it.
                if (initialized) {
                    if (cueStackId != null) {
                        stopErrorTimer();
                        Node waitNode = getWaitNode();
                        if (waitNode != null) {
                            // The wait node stands in while content for the new stack arrives, and
                            // the error timer is stopped and started again so its period counts
                            // from this switch.
                            setKeys(new Object[]{waitNode});
                        }
                        startErrorTimer();
                        // Blocks on an ask while holding lock, and throws ActorSystemException if
                        // no actor is returned within the default timeout.
                        contentActor = getStackContentActor(cueStackId);
                        contentActor.tell(new CueStackContentListSubscribeMessage(cueStackId, getActor()), getActor());
                    } else {
                        onNoDataSource();
                    }
                }
            }
        }
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        synchronized (lock) {
            // Uses an id set through setCueStackId before attachment, if any.
            if (cueStackId != null) {
                contentActor = getStackContentActor(cueStackId);
                contentActor.tell(new CueStackContentListSubscribeMessage(cueStackId, getActor()), getActor());
            } else {
                onNoDataSource();
            }
            initialized = true;
        }
    }

    @Override
    protected void removeNotify() {
        synchronized (lock) {
            if (contentActor != null) {
                contentActor.tell(new CueStackContentListUnsubscribeMessage(cueStackId, getActor()), getActor());
                contentActor = null;
            }
            // After detachment a later setCueStackId only records the id and sends no messages.
            initialized = false;
        }
        super.removeNotify();
    }

    /**
     * Asks the project's content-access actor for the stack's content actor and waits up to the
     * default timeout. A timeout, a failure or a reply that is not an ActorRef is wrapped in
     * ActorSystemException.
     */
    protected ActorRef getStackContentActor(Integer stackId) {
        ActorRef cueStackContentAccessActor = getProject().getActorSystem().getCueStackContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(stackId), timeout);
        try {
            return (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to find stack content actor", ex);
        }
    }

    @Override
    protected ActorRef getContentActor() {
        synchronized (lock) {
            return contentActor;
        }
    }

}
