/*
 * Node for one cue stack, backed by a node actor that is created synchronously in the constructor.
 * The actor pushes ImmutableCueStackData through acceptData and the active stack id through
 * acceptFocus. Both are applied on the Swing event thread and drive the display name, the HTML
 * highlight, the macro icon badge, the property sheet and the rename cookie. Edits such as rename,
 * the name property and the macro setters copy the immutable data and apply it locally at once
 * through acceptDataInternal. They then send an UpdateCueStackRequest to the project's cue stack
 * list actor. doForceRefresh drops the data, so the node shows "<loading>" until the list actor
 * answers again.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackRequest;
import com.ixvitix.api.cue.actors.stack.list.RefreshCueStackMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.action.duplicate.DuplicateCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.EditCueStackEntryMacroCookie;
import com.ixvitix.commander.core.cue.EditCueStackExitMacroCookie;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.cue.playback.StackPlaybackSelectableCookie;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DummyNodeIndex;
import com.ixvitix.commander.core.util.ImageUtils;
import com.ixvitix.commander.core.util.SeparatingStringBuilder;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

public abstract class AbstractCueStackNode extends BaseCueStackNode 
        implements StackPlaybackSelectableCookie, EditCueStackEntryMacroCookie, EditCueStackExitMacroCookie {
    private static final Logger log = LoggerFactory.getLogger(AbstractCueStackNode.class);
    
    /**
     * Creates a CueStackNodeActor that holds only a weak reference back to this node.
     */
    private static class ActorFactory extends WeakPeerActorFactory<AbstractCueStackNode> {
        private static final long serialVersionUID = 1L;
        
        private ActorFactory(AbstractCueStackNode node) {
            super(node);
        }

        @Override
        public Actor create() {
            return new CueStackNodeActor(getPeerReference());
        }
    }
    
    private static final Image cueStackIcon = ImageUtilities.loadImage(
            "com/ixvitix/commander/core/icon/cueStack.png", false);
    /**
     * A bold "M" is drawn in the bottom-right corner of the plain icon; getIcon picks this version
     * when an entry or exit macro is set.
     */
    private static final Image cueStackIconWithMacro = ImageUtils.overlayInBottomRightCorner(
            cueStackIcon, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD),
            IxvitixLafConstants.DEFAULT_BLACK);
    /**
     * Held in a field because WeakListeners keeps only a weak reference to it; a local listener
     * could be garbage collected and configuration changes would then stop updating the display
     * name.
     */
    private final ChangeListener cfgListener;
    
    private final ActorRef cueStackListActor;
    private final ActorRef actor;
    
    /**
     * Becomes true once createSheet has run; after that, data changes must rebuild the sheet or
     * fire property changes.
     */
    private boolean sheetExists;
    
    /**
     * Null until the first acceptData and again after doForceRefresh; getDisplayName then returns
     * "<loading>" and the rename cookie is absent.
     */
    private ImmutableCueStackData data;
    private boolean active;
    private CueStackRenameCookie renameCookie;
    private DuplicateCookie duplicateCookie;
    
    /**
     * updateCookies puts this cookie in the lookup only while data is non-null, so getInitialName
     * and rename can read data directly.
     */
    private class CueStackRenameCookie implements RenameCookie {
        @Override
        public String getInitialName() {
            return data.getName();
        }

        @Override
        public boolean validateName(String name) {
            return CueSystemUtils.validateCueName(name);
        }

        @Override
        public void rename(String name) {
            // The data is immutable, so the name is changed on a mutable copy and frozen again
            // with copyOf.
            CueStackData copy = data.copy();
            copy.setName(name);
            
            ImmutableCueStackData newData = ImmutableCueStackData.copyOf(copy);
            // The new name is shown at once, before the list actor answers; this node's actor is
            // passed both in the request's actor list and as the sender.
            acceptDataInternal(newData);
            cueStackListActor.tell(new UpdateCueStackRequest(getCueStackId(), newData,
                    Arrays.asList(actor)), actor);
        }

        @Override
        public boolean isRenamePossible() {
            return true;
        }
    }
    
    protected AbstractCueStackNode(Project project, Integer cueStackId,
            Children children, InstanceContent instanceContent) {
        
        super(project, cueStackId, children, instanceContent);
        
        cueStackListActor = project.getActorSystem().getCueStackListActor();
        // createNodeActorProps is called from this constructor, so an override runs before the
        // subclass's own constructor body and must not rely on its fields; a failed actor creation
        // throws ActorSystemException out of the constructor.
        actor = createNodeActor(createNodeActorProps());
        
        // Fixed, distinct old and new strings are passed, so the display name change is announced
        // whatever the actual text is.
        cfgListener = (ChangeEvent e) -> fireDisplayNameChange("old", "new");
        
        CueStackNodeConfigurationProxy cfgProxy = 
                Lookup.getDefault().lookup(CueStackNodeConfigurationProxy.class);
        
        cfgProxy.addChangeListener(WeakListeners.change(cfgListener, cfgProxy));
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        
        InstanceContent instanceContent = getInstanceContent(); 
        instanceContent.add(new DummyNodeIndex(getChildren()));
        
        // The programmatic name comes from the storage id, e.g. id 7 gives "cueStack_7", so it
        // does not change when the stack is renamed.
        setName("cueStack_" + getCueStackId());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/cueStack.png");
    }

    @Override
    public Image getIcon(int type) {
        // The badge is shown if either macro is non-null and differs from MACRO_NOT_SET; with no
        // data yet the plain icon is used.
        if (data != null && ((data.getEntryMacro() != null && 
                !ImmutableCueMacro.MACRO_NOT_SET.equals(data.getEntryMacro())) || 
                (data.getExitMacro() != null && 
                !ImmutableCueMacro.MACRO_NOT_SET.equals(data.getExitMacro())))) {
            return cueStackIconWithMacro;
        }
        return cueStackIcon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    protected ImmutableCueStackData getData() {
        return data;
    }

    protected ActorRef getCueStackListActor() {
        return cueStackListActor;
    }

    protected ActorRef getActor() {
        return actor;
    }
    
    /**
     * Asks the cue node parent actor to create the child from the Props and blocks until it
     * replies with the ActorRef; a timeout, a failure or a wrong reply type are rethrown as
     * ActorSystemException.
     */
    private ActorRef createNodeActor(Props props) {
        ActorRef cueNodeParentActor = ApplicationActorSystem.getInstance().getCueNodeParentActor();
        
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(
                cueNodeParentActor, 
                props,
                timeout);
        try {
            return (ActorRef) Await.result(future, timeout.duration());
        } catch(Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }

    protected Props createNodeActorProps() {
        return Props.create(new ActorFactory(this));
    }

    void acceptData(ImmutableCueStackData newData) {
        // A null update is logged and dropped, so the current data is kept instead of falling back
        // to "<loading>".
        if (newData == null) {
            log.warn("Ignoring null data");
            return;
        }
        
        SwingUtilities.invokeLater(() -> {
            acceptDataInternal(newData);
        });
    }
    
    /**
     * Reads and writes node state without synchronization; acceptData reaches it through
     * invokeLater, and the local edit paths call it directly.
     */
    private void acceptDataInternal(ImmutableCueStackData newData) {
        CueStackData oldData = data;
        data = newData;
        
        // The first data after loading or refresh always announces a display name change, because
        // "<loading>" was shown before; later updates do so only when the name changes.
        if (oldData == null) {
            fireDisplayNameChange("old", "new");
        } else if(!oldData.getName().equals(newData.getName())) {
            fireDisplayNameChange("old", "new");
        }
        
        // The icon depends on the macros, which may be set or changed by any data update.
        fireIconChange();
        
        if (sheetExists) {
            // While data was null, populateSheet added no properties, so the first data rebuilds
            // the sheet; later only a name change is fired, because the other properties read
            // getData when asked.
            if (oldData == null) {
                setSheet(createSheet());
            } else if(!oldData.getName().equals(newData.getName())) {
                firePropertyChange("name", oldData.getName(), newData.getName());
            }
        }
        
        updateCookies();
    }
    
    void acceptFocus(Integer activeCueStackId) {
        SwingUtilities.invokeLater(() -> {
            // A null active id never equals the stack id, so it marks the node inactive; the
            // display name is refired only when the state flips.
            boolean newActive = getCueStackId().equals(activeCueStackId);
            if(newActive != active) {
                active = newActive;
                fireDisplayNameChange("old", "new");
            }
        });
    }
    
    /**
     * Builds the plain display name from the configured number and name visibility modes. With
     * number mode ALWAYS and name mode ALWAYS, number 3 and an empty name append 3 and then "<?>".
     * With number mode IF_NAME_EMPTY and name "Intro", the number is skipped. If neither mode
     * appends anything, e.g. name mode IF_NOT_EMPTY, number mode IF_NAME_EMPTY and name "Intro",
     * while the name mode is another value that is skipped, the result falls back to "(3)".
     */
    public static String formatDisplayName(ImmutableCueStackData currentData) {
        if (currentData == null) {
            return "<loading>";
        }
        
        CueStackNodeConfigurationProxy cfgProxy = 
                Lookup.getDefault().lookup(CueStackNodeConfigurationProxy.class);
        
        String cueStackName = currentData.getName();
        
        boolean nameEmpty = cueStackName == null || cueStackName.isEmpty();
        
        SeparatingStringBuilder builder = new SeparatingStringBuilder(" - ", false);
        switch(cfgProxy.getCueStackNumberVisibilityMode()) {
            case ALWAYS: 
                builder.append(currentData.getNumber());
                break;
            case IF_NAME_EMPTY:
                if(nameEmpty) {
                    builder.append(currentData.getNumber());
                }
                break;
            default:
                break;
        }

        switch(cfgProxy.getCueStackNameVisibilityMode()) {
            case ALWAYS: 
                if(nameEmpty) {
                    builder.append("<?>");
                } else {
                    builder.append(cueStackName);
                }
                break;
            case IF_NOT_EMPTY:
                if(!nameEmpty) {
                    builder.append(cueStackName);
                }
                break;
            default:
                break;
        }
        
        // This fallback keeps the display name from being blank under any combination of modes.
        if(builder.getBuilder().length() == 0) {
            builder.append("(" + currentData.getNumber() + ")");
        }
        
        return builder.toString();
    }

    @Override
    public String getDisplayName() {
        ImmutableCueStackData currentData = getData();
        return formatDisplayName(currentData);
    }

    @Override
    public String getHtmlDisplayName() {
        // The active stack is shown underlined, bold and in the active cue stack colour; other
        // stacks get no colour and no styling.
        Color highlightColor = active ? LafConstants.ACTIVE_CUE_STACK_COLOR : null;
        boolean underlined = active;
        boolean bold = active;

        return HtmlUtils.wrapHighlightUnderlinedBold(
                getDisplayName(), highlightColor, underlined, bold);
    }

    @Override
    protected Sheet createSheet() {
        // Setting the flag here means only nodes whose sheet has been requested pay for later
        // sheet rebuilds and property events.
        sheetExists = true;
        Sheet sheet = new Sheet();
        populateSheet(sheet);
        return sheet;
    }
    
    protected void populateSheet(Sheet sheet) {
        ImmutableCueStackData currentData = getData();
        // With no data the sheet stays empty; acceptDataInternal rebuilds it when the first data
        // arrives.
        if (currentData != null) {
            addDataPropertiesToSheet(sheet);
        }
    }
    
    protected void addDataPropertiesToSheet(Sheet sheet) {
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");
        
        Node.Property<Integer> numberProp = new PropertySupport.ReadOnly<Integer>(
                "number", Integer.class, "Number", "Cue stack number") {
            
            @Override
            public Integer getValue() throws IllegalAccessException, 
                    InvocationTargetException {
                
                // Reads getData when the property is asked for, so it always shows the latest
                // pushed data and not the data at the time the sheet was built.
                return getData().getNumber();
            }
        };
        
        Node.Property<String> nameProp = new ReadWriteProperty<String>(
                "name", String.class, "Name", "Cue stack name") {
            
            @Override
            public String getValue() throws IllegalAccessException, 
                    InvocationTargetException {
                
                return getData().getName();
            }

            @Override
            protected void setValueInternal(String val) {
                // Setting the name goes through changeData, so it is shown locally and sent to the
                // list actor like a rename.
                CueStackData newData = getData().copy();
                newData.setName(val);
                changeData(newData);
            }
        };
        nameProp.setValue("oneline", Boolean.TRUE);
        
        basicSet.put(numberProp);
        basicSet.put(nameProp);
        
        Sheet.Set otherSet = Sheet.createPropertiesSet();
        otherSet.setName("other");
        otherSet.setDisplayName("Other");
        
        Node.Property<Integer> idProp = new PropertySupport.ReadOnly<Integer>(
                "id", Integer.class, "Database id", "Cue stack storage id") {
            
            @Override
            public Integer getValue() throws IllegalAccessException, 
                    InvocationTargetException {
                
                return getCueStackId();
            }
        };
        otherSet.put(idProp);
        
        Node.Property<String> entryMacroProp = new PropertySupport.ReadOnly<String>(
                "entryMacro", String.class, "Entry macro", "Cue stack entry macro") {
            
            @Override
            public String getValue() throws IllegalAccessException, 
                    InvocationTargetException {
                
                // getEntryMacro never returns null, so with no data or an unset macro the text of
                // MACRO_NOT_SET is shown; the lines are joined with the platform line separator.
                return Joiner.on(System.lineSeparator()).join(getEntryMacro().getText());
            }
        };
        otherSet.put(entryMacroProp);
        
        Node.Property<String> exitMacroProp = new PropertySupport.ReadOnly<String>(
                "exitMacro", String.class, "Exit macro", "Cue stack exit macro") {
            
            @Override
            public String getValue() throws IllegalAccessException, 
                    InvocationTargetException {
                
                return Joiner.on(System.lineSeparator()).join(getExitMacro().getText());
            }
        };
        otherSet.put(exitMacroProp);
        
        sheet.put(basicSet);
        sheet.put(otherSet);
    }

    /**
     * The change is applied locally first and then sent as an UpdateCueStackRequest with this
     * node's actor in the list and as the sender.
     */
    protected void changeData(CueStackData newData) {
        ImmutableCueStackData immutableData = ImmutableCueStackData.copyOf(newData);
        acceptDataInternal(immutableData);
        cueStackListActor.tell(new UpdateCueStackRequest(getCueStackId(), immutableData,
                    Arrays.asList(getActor())), actor);
    }

    protected void doForceRefresh() {
        // Clearing the data first makes the node show "<loading>", removes the rename cookie and
        // rebuilds an empty sheet while the list actor reloads.
        data = null;
        updateCookies();
        fireDisplayNameChange("old", "new");
        if(sheetExists) {
            setSheet(createSheet());
        }
        
        // The stack itself and then its children are refreshed; the cast requires the children to
        // be an ActorChildren, otherwise a ClassCastException is thrown here.
        cueStackListActor.tell(new RefreshCueStackMessage(getCueStackId()), getActor());
        ((ActorChildren) getChildren()).forceRefresh();
    }
    
    /**
     * Keeps the lookup holding exactly one rename cookie while data is present and none while it
     * is null, so rename is offered only when there is a name to start from.
     */
    private void updateCookies() {
        InstanceContent instanceContent = getInstanceContent();
        if (data != null) { 
            if (renameCookie == null) {
                renameCookie = new CueStackRenameCookie();
                instanceContent.add(renameCookie);
            }
        } else if (renameCookie != null) {
            instanceContent.remove(renameCookie);
            renameCookie = null;
        }
    }
    
    abstract void select();

    @Override
    public CueMacro getEntryMacro() {
        // Never returns null: missing data or a missing macro both yield MACRO_NOT_SET, which
        // getIcon treats as no macro.
        if (data != null && data.getEntryMacro() != null) {
            return data.getEntryMacro();
        } else {
            return ImmutableCueMacro.MACRO_NOT_SET;
        }
    }

    @Override
    public void setEntryMacro(CueMacro macro) {
        // Requires data to be loaded, since it is copied directly; the change is applied locally,
        // sent to the list actor, and the icon is refreshed for the macro badge.
        CueStackData copy = data.copy();
        copy.setEntryMacro(macro);
        
        ImmutableCueStackData newData = ImmutableCueStackData.copyOf(copy);
        acceptDataInternal(newData);
        cueStackListActor.tell(new UpdateCueStackRequest(getCueStackId(), newData,
                Arrays.asList(actor)), actor);
        
        fireIconChange();
    }

    @Override
    public CueMacro getExitMacro() {
        // Same null handling as getEntryMacro, for the exit macro.
        if (data != null && data.getExitMacro() != null) {
            return data.getExitMacro();
        } else {
            return ImmutableCueMacro.MACRO_NOT_SET;
        }
    }

    @Override
    public void setExitMacro(CueMacro macro) {
        // Same sequence as setEntryMacro: requires loaded data, applies the change locally, sends
        // it to the list actor and refreshes the icon.
        CueStackData copy = data.copy();
        copy.setExitMacro(macro);
        
        ImmutableCueStackData newData = ImmutableCueStackData.copyOf(copy);
        acceptDataInternal(newData);
        cueStackListActor.tell(new UpdateCueStackRequest(getCueStackId(), newData,
                Arrays.asList(actor)), actor);
        
        fireIconChange();
    }

    @Override
    public void playbackSelect(Project project, int playbackIndex) {
        // Uses the project argument rather than the node's own project, and passes this stack's id
        // with both numeric arguments at 0 and CueTracking.DEFAULT.
        PlaybackUtils.selectForStackPlayback(project, playbackIndex, getCueStackId(), 
                0, 0, CueTracking.DEFAULT);
    }
}
