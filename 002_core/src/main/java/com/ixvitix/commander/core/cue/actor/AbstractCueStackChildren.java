/*
 * Keeps the entries of one cue stack, keyed by CueStackEntryKey, in sync with the stack's content
 * actor. The children actor is created synchronously under the application's cue children parent
 * actor. On refresh it sends a refresh request and a subscription to the content actor supplied by
 * the subclass. Results arrive in acceptList and are applied on the Swing event thread. The empty
 * placeholder node takes drops, so cues can be put into a stack that has no entries.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.cue.AppendCueToStackPasteType;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.MoveCueInStackPasteType;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.TransferUtils;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

public abstract class AbstractCueStackChildren extends ActorChildren<CueStackEntryKey> {
    private static final Logger log = LoggerFactory.getLogger(AbstractCueStackChildren.class);
    
    /**
     * Creates a CueStackChildrenActor that holds only a weak reference back to this list.
     */
    private static class ActorFactory extends WeakPeerActorFactory<AbstractCueStackChildren> {
        private static final long serialVersionUID = 1L;
        
        private ActorFactory(AbstractCueStackChildren node) {
            super(node);
        }

        @Override
        public Actor create() {
            return new CueStackChildrenActor(getPeerReference());
        }
    }
    
    private final Project project;
    
    public AbstractCueStackChildren(Project project) {
        this.project = project;
    }
    
    public Project getProject() {
        return project;
    }
    
    public abstract Integer getCueStackId();
    
    @Override
    protected ActorRef createChildrenActor() {
        // The parent actor is asked with the Props and is expected to answer with the new child's
        // ActorRef; the calling thread blocks until the reply comes or the default timeout ends.
        ActorRef cueChildrenParentActor = ApplicationActorSystem.getInstance().getCueChildrenParentActor();
        
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(
                cueChildrenParentActor, 
                createChildrenActorProps(),
                timeout);
        try {
            // A timeout, a failed future or a reply that is not an ActorRef (the cast is inside
            // the try) are all rethrown as ActorSystemException.
            return (ActorRef) Await.result(future, timeout.duration());
        } catch(Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }
    
    protected Props createChildrenActorProps() {
        return Props.create(new ActorFactory(this));
    }
    
    protected abstract ActorRef getContentActor();

    @Override
    public void forceRefresh() {
        // Before initialization nothing happens, not even onNoDataSource.
        if (isInitialized()) {
            ActorRef contentActor = getContentActor();
            if (contentActor != null) {
                super.forceRefresh();
                
                // Both messages carry this list's actor as the sender, and the subscription also
                // names it as the target for content lists of getCueStackId.
                contentActor.tell(new RefreshMessage(), getActor());
                contentActor.tell(new CueStackContentListSubscribeMessage(getCueStackId(), getActor()), getActor());
            } else {
                // With no content actor, the list is cleared on the event thread, so it does not
                // wait for an answer that will never come.
                onNoDataSource();
            }
        }
    }
    
    protected void acceptList(Collection<? extends CueStackEntryKey> stackContentList) {
        SwingUtilities.invokeLater(() -> {
            stopErrorTimer();
            // If the list is empty and getEmptyNode returns null, the previous keys remain;
            // onLoaded runs in both cases.
            if(stackContentList.isEmpty()) {
                Node emptyNode = getEmptyNode();
                if (emptyNode != null) {
                    setKeys(new Object[]{ emptyNode });
                }
            } else {
                setKeys(stackContentList);
            }
            onLoaded();
        });
    }
    
    protected void onNoDataSource() {
        SwingUtilities.invokeLater(() -> {
            stopErrorTimer();
            // Unlike acceptList, this shows an empty list without the empty placeholder node.
            setKeys(Collections.emptyList());
            onLoaded();
        });
    }
    
    @Override
    protected Node createEmptyNode() {
        // The base empty node is wrapped so that a drop onto an empty stack produces a paste into
        // this stack.
        FilterNode node = new FilterNode(super.createEmptyNode()) {
            @Override
            public PasteType getDropType(Transferable t, int action, int index) {
                // cueIds is read before the flavour check and is also passed to the move paste
                // type, where it may be null.
                List<Integer> cueIds = CueTransferUtils.getTransferredCueIds(t);
                if (TransferUtils.isFlavourSupported(t, CueTransferUtils.CUE_STACK_ENTRY_FLAVOR)) {
                    // Stack entries (CUE_STACK_ENTRY_FLAVOR) take priority over plain cue ids and
                    // are moved to the fixed address CueStackAddress(1, 0), together with their
                    // keys, data and schedules.
                    CueStackAddress appendAddress = new CueStackAddress(1, 0);
                    
                    List<CueStackEntryKey> keys = 
                            CueTransferUtils.getTransferredCueEntryKeys(t);
                    List<ImmutableCueStackEntryData> data = 
                            CueTransferUtils.getTransferredCueStackEntryData(t);
                    
                    return new MoveCueInStackPasteType(
                            getProject(), 
                            cueIds,
                            keys,
                            data,
                            CueTransferUtils.getTransferredCueStackEntrySchedules(t),
                            getCueStackId(), 
                            appendAddress);
                } else if (cueIds != null && !cueIds.isEmpty()) {
                    // Plain cue ids with no stack entry flavour are appended to this stack; any
                    // other transfer falls back to the wrapped node's behaviour.
                    return new AppendCueToStackPasteType(
                            getProject(), cueIds, getCueStackId());
                } else {
                    return super.getDropType(t, action, index);
                }
            }
        };
        return node;
    }
}
