/*
 * Presents one audio output channel of a layer as a leaf node, built only through create(). Its
 * property sheet has two read-only basic properties (the channel number and whether it is active)
 * and one read-write Double per mixer component of the channel attribute. Weak listeners keep it
 * current: channel value changes refresh the mixer properties, and programmer structure changes
 * recompute the in-programmer flag that drives the highlight. Changes to the reverse-active
 * attribute of each driver connected at construction refresh the name and the Active property.
 * Sheet edits are written to this channel and copied to every other selected control except the
 * leader.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.audio.AudioDriver;
import com.ixvitix.commander.core.audio.AudioManager;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.action.ToggleInProgrammerAction;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.project.Project;

import java.awt.Color;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node representing a single audio output in a layer's audio
 */
public class AudioChannelNode extends BaseProjectNode {
    private static final Logger log = LoggerFactory.getLogger(AudioChannelNode.class);

    public static final String PROP_CHANNEL_CHANGE_DATA = "channelChangeData";
    /**
     * Name of the read-only basic property whose value is channelNumber.
     */
    public static final String PROPERTY_CHANNEL_NUMBER = "channelNumber";

    /**
     * Name of the Active property; it is fired again whenever a watched driver's reverse-active
     * attribute changes.
     */
    public static final String PROPERTY_DRIVER_CHANNEL_ACTIVE = "driverChannelActive";

    /**
     * getIcon returns the gray icon below when the audio manager lists no connected driver for
     * this channel, otherwise this one.
     */
    private static final Image channelIcon =
            ImageUtilities.loadImage("com/ixvitix/commander/core/icon/audioChannel.png", false);
    private static final Image emptyChannelIcon =
            ImageUtilities.loadImage("com/ixvitix/commander/core/icon/audioChannelGray.png", false);

    /**
     * The brokers only get WeakListeners wrappers, so these fields are what keep the listener
     * objects reachable; a listener held only by its weak wrapper could be collected and stop
     * receiving events.
     */
    private final AttributeValueListener attributeListener;
    private final StructureChangeListener programmerListener;
    private final ProgrammerReplicator programmerReplicator;
    /**
     * Counts from one: mixer output paths and AudioChannelPropertyChangeData use channelNumber -
     * 1, so channel 1 maps to output 0.
     */
    private final int channelNumber;
    private final ControlAttribute<Double> channelAttribute;
    private boolean inProgrammer;
    /**
     * Filled on the first getDisplayName call and not reassigned afterwards.
     */
    private String displayName;
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    private final Project project;
    private final AttributeValueListener driverChannelActiveAttributeListener;

    public static final String PROPERTY_MIXER_COMPONENT_PREFIX = "mixerComponent";

    /**
     * Builds the sheet property name for a zero-based component index, e.g. 2 gives
     * "mixerComponent2".
     */
    public static String getMixerComponentPropertyName(int mixerComponentIndex) {
        return PROPERTY_MIXER_COMPONENT_PREFIX + mixerComponentIndex;
    }

    /**
     * Private because create() must run initialize() after construction.
     */
    private AudioChannelNode(Project project,
                             AudioChannelKey channelKey,
                             InstanceContent instanceContent) {
        super(project, Children.LEAF, instanceContent);
        this.project = project;
        this.channelNumber = channelKey.getOutputNumber();
        this.channelAttribute = channelKey.getOutputAttribute();
        this.programmerReplicator = project.getProgrammerReplicator();

        // A value event can touch any component, so every mixer property is fired with null old
        // and new values and the sheet rereads each through getValue.
        this.attributeListener = ev -> {
            int mixerComponentCount = getMixerComponentCount();
            for (int i = 0; i < mixerComponentCount; i++) {
                String propertyName = getMixerComponentPropertyName(i);
                firePropertyChange(propertyName, null, null); // the changed component isn't known, so every mixer property is refreshed
            }
        };
        // The HTML name greys out when the channel is not connected and active, so a driver state
        // change refreshes both the name and the Active property.
        this.driverChannelActiveAttributeListener = ev -> {
            fireDisplayNameChange(null, null);
            firePropertyChange(PROPERTY_DRIVER_CHANNEL_ACTIVE, null, null);
        };

        // Registered weakly against the channel attribute's broker, so the node can be collected
        // without removing this listener first.
        ControlEventBroker eventBroker = channelAttribute.getEventBroker();
        eventBroker.addAttributeValueListener(
                WeakListeners.create(AttributeValueListener.class, attributeListener,
                        eventBroker));

        // Any structure change in the programmer model recomputes membership, without checking
        // which path changed.
        this.programmerListener = new AbstractAnyStructureChangeListener() {
            @Override
            protected void structureChanged(StructureChangeEvent ev) {
                updateInProgrammerStatus();
            }
        };

        // Listen to structural changes in the programmer (e.g. paths being added/removed)
        ControlEventBroker programmerEventBroker = project.getProgrammer().getModel().getEventBroker();
        programmerEventBroker.addStructureChangeListener(WeakListeners.create(
                StructureChangeListener.class, programmerListener, programmerEventBroker));

        // Sets the starting state, since the structure listener only reacts to later changes;
        // setInProgrammer fires a name change only if the result is true.
        updateInProgrammerStatus();

        // Audio manager lookups and the tooltip are done on the EDT. Driver listeners here are
        // added weakly, and only for drivers connected at this moment; drivers
        // connected later are not observed.
        GuiUtils.executeTaskOnEDT(() -> {
            AudioManager audioManager = project.getAudioManager();
            setShortDescription(audioManager.getSuggestedChannelName(channelNumber, true));

            List<AudioDriver> connectedDrivers = audioManager.getConnectedDrivers(channelNumber);
            for (AudioDriver driver : connectedDrivers) {
                ControlAttribute<Boolean> reverseActiveAttribute =
                        driver.getReverseActiveAttribute(channelNumber);
                // Drivers with no reverse-active attribute for this channel are skipped and never
                // trigger refreshes.
                if (reverseActiveAttribute != null) {
                    ControlEventBroker driverEventBroker = reverseActiveAttribute.getEventBroker();
                    driverEventBroker.addAttributeValueListener(WeakListeners.create(
                            AttributeValueListener.class, driverChannelActiveAttributeListener, driverEventBroker));
                }
            }
        });
    }

    /**
     * Construction comes first so that channelAttribute is set before initialize() adds its
     * wrapper to the EDT-backed lookup.
     */
    public static AudioChannelNode create(Project project,
                                          AudioChannelKey channelKey) {
        AudioChannelNode node = new AudioChannelNode(project, channelKey, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    /**
     * The channel attribute's constraint length gives the number of mixer components, e.g. a
     * length of 4 yields properties mixerComponent0 to mixerComponent3.
     */
    private int getMixerComponentCount() {
        return channelAttribute.getConstraint().getLength();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Exposes the channel attribute through the node's lookup, wrapped as an
        // AudioChannelControlAttributeWrapper.
        getInstanceContent().add(new AudioChannelControlAttributeWrapper(channelAttribute));
    }

    public Image getIcon(int type) {
        if (isChannelEmpty()) {
            return emptyChannelIcon;
        }

        return channelIcon;
    }

    /**
     * Opened and closed states share one icon, chosen by whether any driver is connected.
     */
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");
        Property<Integer> channelNumberProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_CHANNEL_NUMBER,
                Integer.class, "Channel number", "The number of this channel") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return channelNumber;
            }
        };
        basicSet.put(channelNumberProp);
        Property<Boolean> driverChannelActiveProp = new PropertySupport.ReadOnly<Boolean>(PROPERTY_DRIVER_CHANNEL_ACTIVE,
                Boolean.class, "Active", "Is the channel active") {
            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return isChannelConnectedAndActive();
            }
        };
        basicSet.put(driverChannelActiveProp);
        sheet.put(basicSet);

        Sheet.Set mixerSet = Sheet.createPropertiesSet();
        mixerSet.setName("mixer");
        mixerSet.setDisplayName("Mixer");

        // Property names use the zero-based index while display names add one, so component 0
        // shows as "Output number 1".
        int mixerComponentCount = getMixerComponentCount();
        for (int i = 0; i < mixerComponentCount; i++) {
            String propertyName = getMixerComponentPropertyName(i);
            String propertyDisplayName = "Output number " + (i + 1);
            // Final copy of the loop index for the anonymous property to capture.
            final int componentIndex = i;
            ReadWriteProperty<Double> componentProp = new ReadWriteProperty<Double>(propertyName, Double.class,
                    propertyDisplayName, "Volume of this output") {
                @Override
                public Double getValue() throws IllegalAccessException, InvocationTargetException {
                    Double[] values = channelAttribute.getValues();
                    return values[componentIndex];
                }

                @Override
                protected void setValueInternal(Double val) throws Exception {
                    // The attribute is written as a whole array, so the current values are read,
                    // one slot is replaced and the array is set back before the edit is copied to
                    // other selected controls.
                    Double[] values = channelAttribute.getValues();
                    values[componentIndex] = val;
                    channelAttribute.setValues(values);

                    propagateLeaderChanges(
                            new AudioChannelPropertyChangeData(channelNumber, componentIndex, val));

                }
            };

            mixerSet.put(componentProp);

        }

        sheet.put(mixerSet);

        return sheet;
    }

    /**
     * Copies a single mixer edit to each selected control other than the leader, using the mixer
     * output at data.getChannelIndex(). For example, channel 3, component 1, value 0.5 sets index
     * 1 of output 2 on each of those controls. Only that one slot is overwritten; their other
     * components keep their own values.
     */
    private void propagateLeaderChanges(AudioChannelPropertyChangeData data) {
        LayerControl layerControl = this.project.getLayerControl();
        Set<Control> selectedControls = layerControl.getSelectedControls();
        Control leaderControl = layerControl.getLeaderControl();
        for (Control control : selectedControls) {
            if (control == leaderControl) {
                continue;
            }
            ControlAttribute<Double> leaderAttribute;
            leaderAttribute = control.resolveAttribute(
                    layerPathBuilder.getAudio().getMixer().getOutput(data.getChannelIndex()),
                    Double.class);
            Double[] values = leaderAttribute.getValues();
            values[data.getComponentIndex()] = data.getValue();
            // Passes false for both flags, unlike the two-argument setValues used for this node's
            // own attribute.
            leaderAttribute.setValues(values, false, false);

        }
    }

    /**
     * Read-modify-write like the sheet setter, but with flags true, false and no copying to other
     * selected controls.
     */
    public void setMixerCellValue(int componentIndex, Double value) {
        Double[] values = channelAttribute.getValues();
        values[componentIndex] = value;
        channelAttribute.setValues(values, true, false);
    }

    public boolean isInProgrammer() {
        return inProgrammer;
    }

    /**
     * Fires a display name change only when the flag actually flips, so repeated structure events
     * with no effect cause no repaint.
     */
    private void setInProgrammer(boolean inProgrammer) {
        if (this.inProgrammer != inProgrammer) {
            this.inProgrammer = inProgrammer;
            fireDisplayNameChange(null, null);
        }
    }

    private void updateInProgrammerStatus() {
        // Membership is checked with getSubpath(1) of the channel attribute's path.
        boolean newInProgrammer = programmerReplicator.isRelativeInProgrammer(
                channelAttribute.getPath().getSubpath(1));
        setInProgrammer(newInProgrammer);
    }

    @Override
    public String getDisplayName() {
        // Computed once with the false flag, while the tooltip set in the constructor uses true.
        if (displayName == null) {
            displayName = project.getAudioManager().getSuggestedChannelName(channelNumber, false);
        }
        return displayName;
    }

    private boolean isChannelConnectedAndActive() {
        return project.getAudioManager().isChannelConnectedAndActive(channelNumber);
    }

    private boolean isChannelEmpty() {
        return project.getAudioManager().getConnectedDrivers(channelNumber).isEmpty();
    }

    @Override
    public String getHtmlDisplayName() {
        // In-programmer takes precedence over inactive; a channel that is neither keeps a null
        // highlight colour.
        Color highlightColor = null;
        if (isInProgrammer()) {
            highlightColor = LafConstants.EDITED_COLOR;
        } else if (!isChannelConnectedAndActive()) {
            highlightColor = IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;
        }
        return HtmlUtils.wrapHighlightUnderlinedBold(getDisplayName(), highlightColor, false, false);
    }

    public Action[] getActions(boolean context) {
        java.util.List<Action> actions = new ArrayList<>();
        // A null entry in a node's action list shows as a separator in its popup menu.
        actions.add(null);
        actions.add(new ToggleInProgrammerAction(project, project.getLayerControl(),
                new LayerPathBuilder().getAudio().getMixer().getOutput(channelNumber - 1)));

        Action[] actionArr = new Action[actions.size()];
        actions.toArray(actionArr);
        return actionArr;
    }
}
