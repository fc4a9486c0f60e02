/*
 * Tree node for a single control of a cue, with its own children from CueControlChildren for the
 * same cue and path. Construction synchronously obtains a peer actor that subscribes to the cue
 * content and delivers ControlData through acceptData. Each update is applied on the Swing event
 * thread and refreshes the display name, the description and, once a sheet exists, the whole
 * property sheet. Before any data arrives, the node shows a loading placeholder.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.immutable.ControlData;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Sheet;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class CueControlNode extends BaseCueControlTreeNode {

    private static final Logger log = LoggerFactory.getLogger(CueControlNode.class);

    private static class ActorFactory extends WeakPeerActorFactory<CueControlNode> {

        private static final long serialVersionUID = 1L;
        /**
         * Content actor passed on to the peer actor for its data subscription.
         */
        private final ActorRef contentActor;

        private ActorFactory(CueControlNode peer, ActorRef contentActor) {
            super(peer);
            this.contentActor = contentActor;
        }

        @Override
        public Actor create() {
            return new CueControlNodeActor(getPeerReference(), contentActor);
        }

    }

    private final ActorRef actor;
    /**
     * True once createSheet has been called; only then do updates rebuild the sheet.
     */
    private boolean sheetExists;
    private ControlData data;
    /**
     * Name used instead of the usual display name once data without properties has been received.
     */
    private String fallbackName;

    private CueControlNode(Project project, Integer cueId, ControlPath path, ActorRef contentActor, InstanceContent instanceContent) {
        super(project, cueId, path, contentActor, new CueControlChildren(project, cueId, path), instanceContent);

        ActorRef parent = ApplicationActorSystem.getInstance().getCueNodeParentActor();

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // Blocks until the node parent actor replies with the new actor's ref, up to the default
        // timeout; any failure becomes an ActorSystemException.
        Future<Object> futureResult = Patterns.ask(parent, Props.create(new ActorFactory(this, contentActor)), timeout);
        try {
            actor = (ActorRef) Await.result(futureResult, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }

    }

    public static CueControlNode create(Project project, Integer cueId, ControlPath path, ActorRef contentActor) {
        CueControlNode node = new CueControlNode(project, cueId, path, contentActor, InstanceContentFactory.createEdtInstanceContent());
        // Called after construction, so the overridden initialize sees a fully built node.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setName("cue_" + getCueId() + "_" + getPath().getPathString());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModelControl.png");
    }

    void acceptData(final ControlData newData) {
        // Null data is dropped before the hop to the event thread, so data never returns to null.
        if (newData == null) {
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

    private void acceptDataInternal(ControlData newData) {
        data = newData;

        // Data with no properties gets its name from data.getName() through the helper for a
        // control that may not exist.
        if (data.getProperties().isEmpty()) {
            log.debug("acceptDataInternal fallbackName workaround");
            fallbackName = ControlModelNodeUtils.controlDisplayNameForPossiblyNonExistingControl(data.getName());
        }

        // Every update fires both events, so views refresh name and description whatever field
        // changed.
        fireDisplayNameChange("old", "new");
        fireShortDescriptionChange("old", "new");
        if (sheetExists) {
            // The sheet is rebuilt in full on each update rather than patching single properties.
            setSheet(createSheet());
        }
    }

    @Override
    public String getDisplayName() {
        if (data == null) {
            return "<loading ...>";
        }
        // Once a fallback name is set, it takes precedence over the name derived from data.
        if (fallbackName != null) {
            return fallbackName;
        }
        return ControlModelNodeUtils.getNodeDisplayName(data);
    }

    @Override
    public String getShortDescription() {
        if (data == null) {
            return "<loading ...>";
        }
        return data.getDescription();
    }

    @Override
    protected Sheet createSheet() {
        sheetExists = true;
        Sheet sheet = new Sheet();
        if (data == null) {
            return sheet;
        }
        sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(data));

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
        return ActionUtils.findActions("Context/CueControlNode");
    }
}
