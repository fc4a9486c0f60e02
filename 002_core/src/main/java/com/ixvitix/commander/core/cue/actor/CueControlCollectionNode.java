/*
 * Tree node for a collection control of a cue, whose indexed children come from
 * CueControlCollectionChildren for the same cue and path. Construction synchronously obtains a
 * peer actor that subscribes to the cue content and pushes ControlCollectionData through
 * acceptData. The data is then applied on the Swing event thread, where the display name,
 * description and property sheet read it. Until the first data arrives, the node shows a loading
 * placeholder and an empty sheet.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.immutable.ControlCollectionData;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class CueControlCollectionNode extends BaseCueControlTreeNode {

    private static final Logger log = LoggerFactory.getLogger(CueControlCollectionNode.class);

    private static class ActorFactory extends WeakPeerActorFactory<CueControlCollectionNode> {

        private static final long serialVersionUID = 1L;
        /**
         * Content actor handed to the peer actor, which sends it the data subscription.
         */
        private final ActorRef contentActor;

        private ActorFactory(CueControlCollectionNode peer, ActorRef contentActor) {
            super(peer);
            this.contentActor = contentActor;
        }

        @Override
        public Actor create() {
            return new CueControlCollectionNodeActor(getPeerReference(), contentActor);
        }
    }

    private final ActorRef actor;
    /**
     * Set once the platform asks for a sheet; only then does incoming data rebuild or update it.
     */
    private boolean sheetExists;
    /**
     * Latest collection data, null until the first update; written and read on the event thread.
     */
    private ControlCollectionData data;

    private CueControlCollectionNode(Project project, Integer cueId, ControlPath path, ActorRef contentActor, InstanceContent instanceContent) {
        super(project, cueId, path, contentActor, new CueControlCollectionChildren(project, cueId, path), instanceContent);

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        ActorRef parent = ApplicationActorSystem.getInstance().getCueNodeParentActor();
        // Blocks the constructing thread until the node parent actor replies with the new actor's
        // ref or the default timeout passes, wrapping any failure in ActorSystemException.
        Future<Object> futureResult = Patterns.ask(parent, Props.create(new ActorFactory(this, contentActor)), timeout);
        try {
            actor = (ActorRef) Await.result(futureResult, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }

    }

    public static CueControlCollectionNode create(Project project, Integer cueId, ControlPath path, ActorRef contentActor) {
        CueControlCollectionNode node = new CueControlCollectionNode(project, cueId, path, contentActor,
                InstanceContentFactory.createEdtInstanceContent());
        // initialize runs only after the constructor has finished, so its override works on a
        // fully built node.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setName("cue_" + getCueId() + "_" + getPath().getPathString());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModelCollection.png");
    }

    void acceptData(final ControlCollectionData newData) {
        
        // Null data is dropped here, before the hop to the event thread, so data never goes back
        // to null after the first update.
        if(newData == null) {
            log.warn("Ignoring null data");
            return;
        }
        
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                acceptDataInternal(newData);
            }
        });

    }

    private void acceptDataInternal(ControlCollectionData newData) {
        
        ControlCollectionData oldData = data;
        data = newData;

        // On the first update only, these events make views ask getDisplayName and
        // getShortDescription again, which replaces the loading placeholder.
        if (oldData == null) {

            // This will fire 'displayName' to force UI update
            fireDisplayNameChange("old", "new");
            fireShortDescriptionChange("old", "new");

        }

        if (sheetExists) {
            // A sheet built while data was still null is empty, so it is recreated in full now.
            if (oldData == null) {
                setSheet(createSheet());
            } else {
                // Later updates only report a size change, e.g. 4 to 5 fires "size" from 4 to 5;
                // other values in newData are stored without an event.
                if (oldData.getSize() != newData.getSize()) {
                    firePropertyChange("size", oldData.getSize(), newData.getSize());
                }

            }
        }

    }

    @Override
    public String getDisplayName() {
        
        if(data == null) {
            return "<loading ...>";
        }
        
        return ControlModelNodeUtils.getNodeDisplayName(data);
    }

    @Override
    public String getShortDescription() {
        
        if(data == null) {
            return "<loading ...>";
        }
        
        return data.getDescription();
    }

    @Override
    protected Sheet createSheet() {
        // The flag is set even for the empty sheet, so the first data arrival replaces that sheet.
        sheetExists =  true;
        Sheet sheet = new Sheet();
        if(data == null) {
            return sheet;
        }
        
        Sheet.Set sizeSet = Sheet.createPropertiesSet();
        sizeSet.setName("size");
        sizeSet.setDisplayName("Size");
                
        Node.Property<Integer> sizeProp = new PropertySupport.ReadOnly<Integer>("size", Integer.class, "Size", "Collection size") {

            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // Reads the field at call time, so the property shows the current size without
                // rebuilding the sheet.
                return CueControlCollectionNode.this.data.getSize();
            }

        };
        sizeSet.put(sizeProp);
        
        sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(data));
        sheet.put(sizeSet);

        if (ControlModelNodeUtils.isShowProperties()) {
            sheet.put(ControlModelNodeUtils.createNodePropertiesSet(data));
        }

        return sheet;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Context actions are looked up under this folder path each time they are requested.
        return ActionUtils.findActions("Context/CueControlCollectionNode");
    }

}
