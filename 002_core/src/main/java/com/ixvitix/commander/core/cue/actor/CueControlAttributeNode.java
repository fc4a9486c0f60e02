/*
 * Shows one cue's control attribute as a leaf in a NetBeans node tree, and pairs it with an Akka
 * actor that feeds it data and carries its edits back. Construction blocks until a parent actor
 * has created the node actor, whose factory passes the node on as a weak reference; create then
 * runs initialize to set the node name. Incoming data is moved to the Swing event thread and
 * stored in the single data field, which drives icon, name and property-change events. The
 * property sheet reads that same field, and its setters replace it locally before sending the
 * change to the content actor. Until the first data arrives, the display methods return
 * placeholders and the sheet is empty.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.content.CueContentAttributeOtherDataMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentAttributeValueMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.control.CueControlAttributeTiming;
import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.DefaultControlAttributeErrors;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.property.NullableDoubleWrapperEditor;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.control.AttributePropertyFactory;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.ValuesSetter;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.awt.Image;
import java.beans.PropertyEditor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class CueControlAttributeNode extends BaseCueControlTreeNode {
    private static final Logger log = LoggerFactory.getLogger(CueControlAttributeNode.class);

    private static final Image controlAttributeIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/controlModelAttribute.png", false);
    private static final Image syntheticAttributeIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/controlModelAttributeSynthetic.png", false);

    /**
     * The node's own actor, used as the sender of every message this node sends to the content
     * actor.
     */
    private final ActorRef actor;
    /**
     * Set once createSheet has run; after that acceptDataInternal must either rebuild the sheet or
     * fire property changes, while before that there is nothing to refresh.
     */
    private boolean sheetExists;

    /**
     * Current attribute snapshot; null until the first non-null acceptData has been applied. It is
     * only ever replaced as a whole, never modified in place.
     */
    private CueControlAttributeData<Serializable> data;

    /**
     * Passed to Props.create so the node actor is built with the node's weak reference and the
     * content actor, and the actor does not hold the node strongly.
     */
    private static class ActorFactory extends WeakPeerActorFactory<CueControlAttributeNode> {
        private static final long serialVersionUID = 1L;
        private final ActorRef contentActor;

        private ActorFactory(CueControlAttributeNode node, ActorRef contentActor) {
            super(node);
            this.contentActor = contentActor;
        }

        @Override
        public Actor create() {
            return new CueControlAttributeNodeActor(getPeerReference(), contentActor);
        }
    }

    private CueControlAttributeNode(Project project, Integer cueId, ControlPath path, ActorRef contentActor, InstanceContent instanceContent) {
        super(project, cueId, path, contentActor, Children.LEAF, instanceContent);

        // create actor
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        ActorRef cueNodeParentActor = ApplicationActorSystem.getInstance().getCueNodeParentActor();
        // The Props are sent as an ask to the cue node parent actor, and the reply is taken as the
        // new actor's reference; the calling thread waits up to the default timeout, and a timeout
        // or failure makes the constructor throw.
        Future<Object> future = Patterns.ask(
            cueNodeParentActor,
            Props.create(new ActorFactory(this, contentActor)),
            timeout);
        try {
            this.actor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            // wrap checked exception
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }

    /**
     * initialize runs only after the constructor has finished, so the node is fully built before
     * its name is set.
     */
    public static CueControlAttributeNode create(Project project, Integer cueId, ControlPath path, ActorRef contentActor) {
        CueControlAttributeNode node = new CueControlAttributeNode(project, cueId, path, contentActor, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // For cue id 5 the name is "cue_5_" followed by the path string, so nodes of different
        // cues at the same path get different names.
        setName("cue_" + getCueId() + "_" + getPath().getPathString());
    }

    /**
     * Called from the node actor; the update is posted to the Swing event thread so that data and
     * the events it triggers change only there. Null input is logged and dropped, so data never
     * goes back to null once set.
     */
    void acceptData(final CueControlAttributeData<Serializable> newData) {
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

    /**
     * On the first data the icon, display name and description change from their loading
     * placeholders, so all four change events fire. If a sheet exists, the first data replaces the
     * empty sheet, and later data only fires events for the fields that differ.
     */
    private void acceptDataInternal(CueControlAttributeData<Serializable> newData) {
        CueControlAttributeData<Serializable> oldData = this.data;
        this.data = newData;

        if (oldData == null) {
            fireIconChange();
            fireOpenedIconChange();
            fireDisplayNameChange("old", "new");
            fireShortDescriptionChange("old", "new");
        }

        if (sheetExists) {
            if (oldData == null) {
                setSheet(createSheet());
            } else {
                // Values are an array, so they are compared element by element, nested arrays
                // included, rather than by reference.
                if (!Arrays.deepEquals(oldData.getValues(), newData.getValues())) {
                    firePropertyChange("value", "old", "new");
                }
                // Each timing and transition field fires its own event only when it changed, so
                // editors for unchanged fields are not refreshed.
                if (!ApiUtils.nnEquals(oldData.getTiming().getWaitTime(), newData.getTiming().getWaitTime())) {
                    firePropertyChange("waitTime", "old", "new");
                }
                if (!ApiUtils.nnEquals(oldData.getTiming().getFadeTime(), newData.getTiming().getFadeTime())) {
                    firePropertyChange("fadeTime", "old", "new");
                }
                if (!ApiUtils.nnEquals(oldData.getTransitionTypeId(), newData.getTransitionTypeId())) {
                    firePropertyChange("transitionTypeId", "old", "new");
                }
            }
        }
    }

    @Override
    public String getDisplayName() {
        if (this.data == null) {
            return "<loading ...>";
        }
        return ControlModelNodeUtils.getNodeDisplayName(data);
    }

    @Override
    public String getHtmlDisplayName() {
        if (this.data == null) {
            return null;
        }
        // Only a Boolean.TRUE stored under "SYNTHETIC" marks the attribute as synthetic; a missing
        // key or any other value counts as not synthetic.
        boolean synthetic = Boolean.TRUE.equals(data.getProperties().get("SYNTHETIC"));

        if (synthetic) {
            // Synthetic attributes are shown in grey with the display name escaped; returning null
            // makes the tree fall back to the plain display name.
            return "<font color='#A0A0A0'>" + HtmlUtils.escapeHTML(getDisplayName()) + "</font>";
        } else {
            return null;
        }
    }

    // synthetic attributes get their own icon
    @Override
    public Image getIcon(int type) {
        // While data is still loading the ordinary attribute icon is shown.
        if (this.data == null) {
            return controlAttributeIcon;
        }
        boolean synthetic = Boolean.TRUE.equals(data.getProperties().get("SYNTHETIC"));
        if (synthetic) {
            return syntheticAttributeIcon;
        } else {
            return controlAttributeIcon;
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public String getShortDescription() {
        if (this.data == null) {
            return "<loading ...>";
        }
        return data.getDescription();
    }

    @Override
    protected Sheet createSheet() {
        // The flag is set before the null check, so a sheet made while loading is recorded and
        // rebuilt with content once data arrives.
        sheetExists = true;
        Sheet sheet = new Sheet();
        if (this.data == null) {
            return sheet;
        }
        final Project project = getProject();
        Sheet.Set valueSet = Sheet.createPropertiesSet();
        valueSet.setName("valueSet");
        valueSet.setDisplayName("Value");
        boolean synthetic = Boolean.TRUE.equals(data.getProperties().get("SYNTHETIC"));
        // Synthetic attributes get no setter for their value property.
        ValuesSetter<Serializable> setter = null;

        if (!synthetic) {
            setter = new ValuesSetter<Serializable>() {
                @Override
                public void setValues(Serializable[] values) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                    // Values are checked against the attribute's constraint; on any error the top
                    // error becomes the exception message and nothing is stored or sent.
                    DefaultControlAttributeErrors validationResult = new DefaultControlAttributeErrors();
                    data.getConstraint().validate(values, validationResult);
                    if (validationResult.hasErrors()) {
                        throw new IllegalArgumentException(validationResult.getTopError());
                    }

                    // The new data is applied locally first, so the sheet shows the value at once,
                    // then it is sent to the content actor with the node actor as sender.
                    CueControlAttributeData<Serializable> newData = CueControlAttributeData.createDataSimilarTo(data, values);
                    acceptDataInternal(newData);

                    getContentActor().tell(
                        new CueContentAttributeValueMessage(getCueId(), getPath(), values),
                        actor);
                }
            };
        }

        ControlAttributeConstraint<Serializable> constraint = data.getConstraint();
        Node.Property<?> valueProperty = AttributePropertyFactory.createValueProperty(
            project,
            new CurrentReferenceSource<CueControlAttributeData<Serializable>>() {
                @Override
                public CueControlAttributeData<Serializable> get() {
                    return data;
                }
            },
            "value", "Value", "Attribute value",
            setter
        );

        ControlModelNodeUtils.configureSuppressCustomEditor(constraint, valueProperty);
        valueSet.put(valueProperty);

        Sheet.Set timingSet = Sheet.createPropertiesSet();
        timingSet.setName("timing");
        timingSet.setDisplayName("Timing");

        Node.Property<Double> waitTimeProp = new ReadWriteProperty<Double>(
            "waitTime", Double.class,
            "Wait time [s]", "Wait time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getTiming().getWaitTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                // The timing is copied so the current snapshot is left unchanged; the new snapshot
                // is built from the copy and replaces the old one.
                CueControlAttributeTiming timingCopy = data.getTiming().copy();
                timingCopy.setWaitTimeSeconds(val);
                CueControlAttributeData<Serializable> newData = CueControlAttributeData.createDataSimilarTo(data, timingCopy);
                acceptDataInternal(newData);

                // The message carries both timing and transition type, so any timing edit also
                // resends the current transition type.
                getContentActor().tell(
                    new CueContentAttributeOtherDataMessage(getCueId(), getPath(), newData.getTiming(), newData.getTransitionTypeId()),
                    actor);
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                return new NullableDoubleWrapperEditor();
            }
        };
        Node.Property<Double> fadeTimeProp = new ReadWriteProperty<Double>(
            "fadeTime", Double.class,
            "Fade time [s]", "Fade time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getTiming().getFadeTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                // Same path as the wait time property, changing only the fade time.
                CueControlAttributeTiming timingCopy = data.getTiming().copy();
                timingCopy.setFadeTimeSeconds(val);
                CueControlAttributeData<Serializable> newData = CueControlAttributeData.createDataSimilarTo(data, timingCopy);
                acceptDataInternal(newData);

                getContentActor().tell(
                    new CueContentAttributeOtherDataMessage(getCueId(), getPath(), newData.getTiming(), newData.getTransitionTypeId()),
                    actor);
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                return new NullableDoubleWrapperEditor();
            }
        };
        timingSet.put(waitTimeProp);
        timingSet.put(fadeTimeProp);

        Sheet.Set transitionSet = Sheet.createPropertiesSet();
        transitionSet.setName("transition");
        transitionSet.setDisplayName("Transition");
        Node.Property<Integer> transitionTypeProp = new ReadWriteProperty<Integer>(
            "transitionTypeId", Integer.class,
            "Transition type", "Transition type"
        ) {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // A missing transition type is shown as -1 so the selection editor always gets an
                // integer; setValueInternal turns -1 back into null.
                Integer id = data.getTransitionTypeId();
                return (id != null ? id : -1);
            }

            @Override
            protected void setValueInternal(Integer val) throws Exception {
                // For example -1 becomes null (no transition type) while 3 stays 3; the message
                // sends that nullable value.
                Integer nullableVal = (val == -1 ? null : val);
                CueControlAttributeData<Serializable> newData = CueControlAttributeData.createDataSimilarTo(data, nullableVal);
                acceptDataInternal(newData);

                getContentActor().tell(
                    new CueContentAttributeOtherDataMessage(getCueId(), getPath(), newData.getTiming(), nullableVal),
                    actor);
            }
        };
        // The selection editor pairs these ids and names by index, so entry i of one array labels
        // entry i of the other.
        transitionTypeProp.setValue("intValues", CueParameterTransitionTypeSelection.selectionIds);
        transitionTypeProp.setValue("stringKeys", CueParameterTransitionTypeSelection.selectionNames);
        transitionSet.put(transitionTypeProp);

        sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(data));
        sheet.put(valueSet);
        sheet.put(timingSet);
        sheet.put(transitionSet);
        sheet.put(ControlModelNodeUtils.createAttributeConstraintSet(project, data.getPath(), constraint));
        // The raw properties set is only added when the global show-properties switch is on.
        if (ControlModelNodeUtils.isShowProperties()) {
            sheet.put(ControlModelNodeUtils.createNodePropertiesSet(data));
        }
        return sheet;
    }

    @Override
    public boolean canDestroy() {
        // Attribute nodes cannot be deleted from the tree.
        return false;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Context actions come from the Context/CueControlAttributeNode folder.
        return ActionUtils.findActions("Context/CueControlAttributeNode");
    }
}
