/*
 * Presents one stored cue as a NetBeans node whose cached data is filled and updated by its own
 * Akka actor. The constructor asks the application's cue-node parent actor to spawn a CueNodeActor
 * for this node and blocks until the actor's reference comes back. Incoming data and focus updates
 * are then moved onto the Swing event thread by acceptData and acceptFocus. Edits from the rename
 * cookie, the property sheet or the timing and macro setters copy the cached data, apply the copy
 * locally at once through acceptDataInternal, and then send an UpdateCueRequest to the project's
 * cue list actor. Until data arrives, getters return null, setters do nothing and the sheet stays
 * empty.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.list.RefreshCueMessage;
import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.message.cue.DeleteAllCueParametersRequest;
import com.ixvitix.api.cue.actors.message.cue.UpdateCueRequest;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExposer;
import com.ixvitix.commander.core.action.duplicate.DuplicateCookie;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.ActivateCookie;
import com.ixvitix.commander.core.cue.ActivateCueCookie;
import com.ixvitix.commander.core.cue.ClearCookie;
import com.ixvitix.commander.core.cue.CueCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.CueTimingCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.EditCueMacroCookie;
import com.ixvitix.commander.core.cue.playback.PlaybackSelectCookie;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ImageUtils;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Each cookie interface listed here is served by a method of this node, which forwards the request
 * to an actor or a utility of the node's project.
 */
public class CueNode extends BaseCueNode implements ActivateCookie, ActivateCueCookie, ForceRefreshCookie, ClearCookie,
        PlaybackSelectCookie, CueTimingCookie, DuplicateCookie, EditCueMacroCookie {

    private static final Logger log = LoggerFactory.getLogger(CueNode.class);
    private static final String EMPTY_STRING = "";

    /**
     * Rename support that sits in the lookup only while cue data is cached; updateCookies adds it
     * and removes it.
     */
    private class CueRenameCookie implements RenameCookie {

        @Override
        public String getInitialName() {
            return data.getName();
        }

        @Override
        public boolean validateName(final String name) {
            return CueSystemUtils.validateCueName(name);
        }

        @Override
        public void rename(final String name) {
            // Works on a mutable copy and freezes it again, so the cached immutable data is
            // replaced rather than changed. Every setter below uses the same copy, apply and send
            // sequence.
            CueData copy = data.copy();
            copy.setName(name);
            ImmutableCueData newData = ImmutableCueData.copyOf(copy);
            acceptDataInternal(newData);
            // The local update comes first, so the display name changes at once. The request then
            // carries the new data to the cue list actor, with this node's actor as sender and as
            // the single entry of the list argument.
            cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
        }

        @Override
        public boolean isRenamePossible() {
            return true;
        }

    }

    private final static Image cueIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cue.png", false);
    /**
     * Both icons are built once per class. The macro variant overlays a bold M in the bottom right
     * corner, and getIcon picks it whenever the cached data reports a macro.
     */
    private final static Image cueIconWithMacro = ImageUtils.overlayInBottomRightCorner(cueIcon, "M",
            FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);

    /**
     * Held in a field because WeakListeners keeps only a weak reference to the listener. Without
     * this field the listener could be collected, and configuration changes would stop refreshing
     * the display name.
     */
    private final ChangeListener cfgListener;

    private final ActorRef cueListActor;
    private final ActorRef actor;
    /**
     * Set the first time the sheet is built. From then on acceptDataInternal keeps the sheet
     * current, either by rebuilding it or by firing changes for single properties.
     */
    private boolean sheetExists;
    /**
     * Null until the first data arrives, and null again after a forced refresh; every getter and
     * setter checks for this.
     */
    private ImmutableCueData data;
    /**
     * Whether this cue is the active cue or the bound cue, as last reported to acceptFocus. A
     * change in either flag triggers a display name refresh.
     */
    private boolean active;
    private boolean bound;
    private CueRenameCookie renameCookie;
    private final Lookup emLookup;

    /**
     * Builds the CueNodeActor for a node from the peer reference kept by WeakPeerActorFactory. It
     * is serializable because it travels inside Props to the actor system.
     */
    private static class ActorFactory extends WeakPeerActorFactory<CueNode> {

        private static final long serialVersionUID = 1L;

        private ActorFactory(CueNode peerReference) {
            super(peerReference);
        }

        @Override
        public Actor create() {
            return new CueNodeActor(getPeerReference());
        }

    }

    /**
     * Children are a CueControlChildren rooted at the empty control path when requested, otherwise
     * a leaf. The calling thread blocks for up to the default future timeout while the actor is
     * created, and any failure or timeout becomes an ActorSystemException, so no node is returned
     * without an actor.
     */
    private CueNode(Project p, Lookup emLookup, Integer cueId, boolean cueControlChildren,
            InstanceContent instanceContent) {
        super(p, cueId, cueControlChildren ? (new CueControlChildren(p, cueId, ControlPath.EMPTY))
                : Children.LEAF, instanceContent);
        this.emLookup = emLookup;
        this.cueListActor = p.getActorSystem().getCueListActor();

        ActorRef cueNodeParentActor = ApplicationActorSystem.getInstance().getCueNodeParentActor();

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        // The ask goes out before the listener is registered, so actor creation runs while the
        // rest of the constructor executes; the reply is awaited only at the end.
        Future<Object> future = Patterns.ask(cueNodeParentActor,
                Props.create(new ActorFactory(this)), timeout);

        cfgListener = e -> {
            // The fixed old and new strings differ, so the event is not dropped as an unchanged
            // value, and views read getDisplayName again.
            fireDisplayNameChange("old", "new");
        };
        CueNodeConfigurationProxy cfgProxy = Lookup.getDefault().lookup(CueNodeConfigurationProxy.class);
        cfgProxy.addChangeListener(WeakListeners.change(cfgListener, cfgProxy));

        try {
            actor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }

    public static CueNode create(Project p, Lookup emLookup, Integer cueId) {
        // Defaults to building control children.
        return create(p, emLookup, cueId, true);
    }

    public static CueNode create(Project p, Lookup emLookup, Integer cueId, boolean cueControlChildren) {
        // Node creation goes through these factories because initialize runs only after the
        // constructor has finished and the actor reference is set.
        CueNode result = new CueNode(p, emLookup, cueId, cueControlChildren,
                InstanceContentFactory.createEdtInstanceContent());
        result.initialize();
        return result;
    }

    @Override
    protected void initialize() {
        super.initialize();

        // For example, cue id 42 gives the programmatic name cue_42; the shown name comes from
        // getDisplayName instead.
        setName("cue_" + getCueId());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/cue.png");

        // The CueCookie added here is the one that clipboardCopy later hands out.
        getInstanceContent().add(CueCookie.createCookieForId(getCueId()));
    }

    @Override
    public Image getIcon(int type) {
        // The check on data covers the time before the first data arrives, when the plain icon is
        // shown.
        if (data != null && data.hasMacro()) {
            return cueIconWithMacro;
        }
        return cueIcon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    void acceptData(final ImmutableCueData newData) {
        // Entry point for new cue data. A null is logged and ignored, so it never clears the
        // cache; within this class only doForceRefresh sets the cache back to null.
        if (newData == null) {
            log.warn("Ignoring null data");
            return;
        }
        SwingUtilities.invokeLater(() -> {
            acceptDataInternal(newData);
        });
    }

    /**
     * Replaces the cache and notifies views. The edit paths call it directly, and acceptData calls
     * it through the event thread.
     */
    private void acceptDataInternal(final ImmutableCueData newData) {
        final CueData oldData = data;
        data = newData;

        // refresh the display name on first data or when the name changed
        if (oldData == null || !oldData.getName().equals(newData.getName())) {
            fireDisplayNameChange("old", "new");
        }

        // Nothing needs updating while no sheet exists. A sheet built while data was null is
        // empty, so the first data rebuilds it. After that, only the properties whose values
        // differ are fired, using the seconds-based values that the sheet shows.
        if (sheetExists) {
            if (oldData == null) {
                setSheet(createSheet());
            } else {
                if (!oldData.getName().equals(newData.getName())) {
                    firePropertyChange("name", oldData.getName(), newData.getName());
                }
                if (oldData.getWaitTime() != newData.getWaitTime()) {
                    firePropertyChange("waitTime", oldData.getWaitTimeSeconds(), newData.getWaitTimeSeconds());
                }
                if (oldData.getFadeTime() != newData.getFadeTime()) {
                    firePropertyChange("fadeTime", oldData.getFadeTimeSeconds(), newData.getFadeTimeSeconds());
                }
                if (oldData.getHoldTime() != newData.getHoldTime()) {
                    firePropertyChange("holdTime", oldData.getHoldTimeSeconds(), newData.getHoldTimeSeconds());
                }
                if (oldData.getTransitionTypeId() != newData.getTransitionTypeId()) {
                    firePropertyChange("transitionTypeId", oldData.getTransitionTypeId(), newData.getTransitionTypeId());
                }
            }
        }

        // Keeps the rename cookie in step with whether data is present.
        updateCookies();
    }

    /**
     * Example: with activeCueId 5 and boundCueId 7, node 5 becomes active and unbound, node 7
     * becomes bound and inactive, and every other node is neither. Only nodes whose flags flip
     * fire a display name change, and a null id matches no node.
     */
    void acceptFocus(final Integer activeCueId, final Integer boundCueId) {
        SwingUtilities.invokeLater(() -> {
            Integer cueId = getCueId();

            boolean newActive = cueId.equals(activeCueId);
            boolean oldActive = active;
            active = newActive;

            boolean newBound = cueId.equals(boundCueId);
            boolean oldBound = bound;
            bound = newBound;

            if (oldActive != newActive || oldBound != newBound) {
                fireDisplayNameChange("old", "new");
            }
        });
    }

    void select() {
        // The node is captured in a local for the lambda. The NodeExposer is looked up in the
        // lookup given at creation, and if it is absent that is only logged.
        Node cueNode = this;
        SwingUtilities.invokeLater(() -> {
            NodeExposer exposer = emLookup.lookup(NodeExposer.class);
            if (exposer != null) {
                exposer.exposeNode(cueNode);
            } else {
                log.warn("Unable to acquire NodeExposer, cannot expose node");
            }
        });
    }

    @Override
    public String getDisplayName() {
        // CueSystemUtils formats the cached data, which may still be null.
        return CueSystemUtils.formatCueDisplayName(data);
    }

    @Override
    public String getHtmlDisplayName() {
        // Only the active state styles the name: colour, underline and bold all follow it, and an
        // inactive cue gets no highlight colour.
        Color highlightColor = active ? LafConstants.ACTIVE_CUE_STACK_COLOR : null;
        boolean underlined = active;
        boolean bold = active;
        return HtmlUtils.wrapHighlightUnderlinedBold(getDisplayName(), highlightColor, underlined, bold);
    }

    @Override
    public Double getWait() {
        if (data == null) {
            // in case actor is not ready yet...
            return null;
        }
        return data.getWaitTimeSeconds();
    }

    @Override
    public void setWait(final Double wait) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setWaitTimeSeconds(wait);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Double getFade() {
        if (data == null) {
            // in case actor is not ready yet...
            return null;
        }
        return data.getFadeTimeSeconds();
    }

    @Override
    public void setFade(final Double fade) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setFadeTimeSeconds(fade);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Double getHold() {
        if (data == null) {
            // in case actor is not ready yet...
            return null;
        }
        return data.getHoldTimeSeconds();
    }

    @Override
    public void setHold(final Double hold) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setHoldTimeSeconds(hold);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Integer getTransitionTypeId() {
        if (data == null) {
            return null;
        }
        return data.getTransitionTypeId();
    }

    @Override
    public void setTransitionTypeId(Integer transitionTypeId) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setTransitionTypeId(transitionTypeId);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public void setMacro(CueMacro cueMacro) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setMacro(cueMacro);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
        // The icon depends on whether a macro is set, so it is refreshed after the change; the
        // timing setters need no such call.
        fireIconChange();
    }

    @Override
    public CueMacro getMacro() {
        // Never returns null: when data is missing or has no macro, MACRO_NOT_SET is returned, so
        // the macro sheet property can join its text directly.
        if (data != null && data.getMacro() != null) {
            return data.getMacro();
        }
        return ImmutableCueMacro.MACRO_NOT_SET;
    }

    @Override
    public void setWaitFadeHoldTransitionTypeId(Double wait, Double fade, Double hold, Integer transitionTypeId) {
        if (data == null) {
            // in case actor is not ready yet...
            return;
        }
        CueData copy = data.copy();
        copy.setWaitTimeSeconds(wait);
        copy.setFadeTimeSeconds(fade);
        copy.setHoldTimeSeconds(hold);
        copy.setTransitionTypeId(transitionTypeId);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptDataInternal(newData);
        cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    protected Sheet createSheet() {
        // The flag is set even when the sheet comes back empty, so the first data to arrive
        // triggers a rebuild.
        sheetExists = true;
        Sheet sheet = new Sheet();

        if (data == null) {
            // in case actor is not ready yet...
            return sheet;
        }

        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");

        Node.Property<Integer> numberProp = new PropertySupport.ReadOnly<Integer>("number",
                Integer.class, "Number", "Cue number") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // Property getters read the data field each time they are called, so they reflect
                // the latest cached data without a rebuild.
                return data.getNumber();
            }
        };

        Node.Property<String> nameProp = new ReadWriteProperty<String>("name",
                String.class, "Name", "Cue name") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getName();
            }

            @Override
            protected void setValueInternal(String val) {
                // Name edits from the sheet follow the same update path as the rename cookie.
                CueData copy = data.copy();
                copy.setName(val);
                ImmutableCueData newData = ImmutableCueData.copyOf(copy);
                acceptDataInternal(newData);
                cueListActor.tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
            }
        };
        // The oneline hint keeps the name editor to a single line.
        nameProp.setValue("oneline", Boolean.TRUE);

        basicSet.put(numberProp);
        basicSet.put(nameProp);

        Sheet.Set timingSet = Sheet.createPropertiesSet();
        timingSet.setName("timing");
        timingSet.setDisplayName("Timing");

        Node.Property<Double> waitTimeProp = new ReadWriteProperty<Double>("waitTime",
                Double.class, "Wait time [s]", "Wait time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getWaitTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                // Timing edits delegate to the setters, which store the seconds value, refresh
                // locally and send the update.
                setWait(val);
            }
        };

        Node.Property<Double> fadeTimeProp = new ReadWriteProperty<Double>("fadeTime",
                Double.class, "Fade time [s]", "Fade time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getFadeTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                setFade(val);
            }
        };

        Node.Property<Double> holdTimeProp = new ReadWriteProperty<Double>("holdTime",
                Double.class, "Hold time [s]", "Hold time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getHoldTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                setHold(val);
            }
        };

        timingSet.put(waitTimeProp);
        timingSet.put(fadeTimeProp);
        timingSet.put(holdTimeProp);

        Sheet.Set transitionSet = Sheet.createPropertiesSet();
        transitionSet.setName("transition");
        transitionSet.setDisplayName("Transition");

        Node.Property<Integer> transitionTypeProp = new ReadWriteProperty<Integer>("transitionTypeId",
                Integer.class, "Transition type", "Transition type") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return data.getTransitionTypeId();
            }

            @Override
            protected void setValueInternal(Integer val) throws Exception {
                setTransitionTypeId(val);
            }
        };
        // These hints make the property editor offer a choice among the transition type names and
        // store the matching id.
        transitionTypeProp.setValue("intValues", CueTransitionTypeSelection.selectionIds);
        transitionTypeProp.setValue("stringKeys", CueTransitionTypeSelection.selectionNames);

        transitionSet.put(transitionTypeProp);

        Sheet.Set otherSet = Sheet.createPropertiesSet();
        otherSet.setName("other");
        otherSet.setDisplayName("Other");

        Node.Property<Integer> idProp = new PropertySupport.ReadOnly<Integer>("id",
                Integer.class, "Database id", "Cue storage id") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return getCueId();
            }
        };
        otherSet.put(idProp);

        Node.Property<String> macroProp = new PropertySupport.ReadOnly<String>("macro",
                String.class, "Macro", "Cue Macro") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Macro lines are joined into one string with the platform line separator; with no
                // macro, the text of MACRO_NOT_SET is shown.
                return Joiner.on(System.lineSeparator()).join(getMacro().getText());
            }
        };
        otherSet.put(macroProp);

        sheet.put(basicSet);
        sheet.put(timingSet);
        sheet.put(transitionSet);
        sheet.put(otherSet);

        return sheet;
    }

    @Override
    public boolean canDestroy() {
        // Cue nodes cannot be deleted from node views.
        return false;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Actions come from the Context/CueNode folder; the context flag is not consulted.
        return ActionUtils.findActions("Context/CueNode");
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        return new ExTransferable.Single(CueTransferUtils.CUE_FLAVOR) {
            // The cookie is looked up once, when the transferable is built, not when it is pasted.
            private final CueCookie cookie = getLookup().lookup(CueCookie.class);

            @Override
            protected Object getData() throws IOException, UnsupportedFlavorException {
                return cookie;
            }
        };
    }

    /**
     * Drops the cached data, which also removes the rename cookie and resets the sheet, before
     * asking the cue list actor to resend it. Children are only refreshed when they are an
     * ActorChildren; a leaf node has none to refresh.
     */
    protected void doForceRefresh() {
        data = null;
        updateCookies();
        fireDisplayNameChange("old", "new");

        if (sheetExists) {
            setSheet(createSheet());
        }

        cueListActor.tell(new RefreshCueMessage(getCueId()), actor);
        if (getChildren() instanceof ActorChildren) {
            ((ActorChildren) getChildren()).forceRefresh();
        }
    }

    @Override
    public void activate() {
        // Both activation cookies end in the same message to the cue library actor, sent with this
        // node's actor as sender.
        activateCue();
    }

    @Override
    public void activateCue() {
        ActorRef cueLibrary = getProject().getActorSystem().getCueLibraryActor();
        cueLibrary.tell(new ActivateCueMessage(getCueId()), actor);
    }

    @Override
    public void clear() {
        // Asks for the actor that holds the cue's content. If that reply arrives within the
        // timeout, the returned actor is told to delete all parameters of this cue.
        ActorRef cueContentAccessActor = getProject().getActorSystem().getCueContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(cueContentAccessActor,
                new AccessCueContentMessage(getCueId()), timeout);

        future.onSuccess(new JavaPartialFunction<Object, Integer>() {
            @Override
            public Integer apply(Object t, boolean bln) throws Exception {
                // The second argument is true only for the isDefinedAt probe, which comes before
                // the application of the partial function; the work is done there, once.
                if (bln) {
                    ActorRef sink = (ActorRef) t;
                    sink.tell(new DeleteAllCueParametersRequest(getCueId()), actor);
                }
                return 0;
            }

        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }

    @Override
    public void forceRefresh() {
        doForceRefresh();
    }

    @Override
    public void playbackSelect() {
        // Hands the project and the cue id to PlaybackUtils for playback selection.
        PlaybackUtils.selectForCuePlayback(getProject(), getCueId());
    }

    /**
     * Adds at most one rename cookie while data exists and removes it when data is cleared, so
     * repeated calls never add duplicates.
     */
    private void updateCookies() {
        InstanceContent instanceContent = getInstanceContent();

        if (data != null) {
            if (renameCookie == null) {
                renameCookie = new CueRenameCookie();
                instanceContent.add(renameCookie);
            }
        } else {
            if (renameCookie != null) {
                instanceContent.remove(renameCookie);
                renameCookie = null;
            }
        }
    }

    @Override
    public void duplicate(ActionEvent e) {
        // The open-project cookie is looked up in this node's lookup; without it, the duplicate
        // request is only logged.
        OpenProjectCookie cookie = getLookup().lookup(OpenProjectCookie.class);
        if (cookie == null) {
            log.warn("Project not open cue recall");
            return;
        }
        ProjectActorSystem actorSystem = cookie.getActorSystem();
        // if SHIFT pressed suppress activation
        final boolean suppressActivation = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        // A null cue id skips duplication without any message.
        if (getCueId() != null) {
            CueSystemUtils.duplicateCue(actorSystem, getCueId(), suppressActivation);
        }

    }
}
