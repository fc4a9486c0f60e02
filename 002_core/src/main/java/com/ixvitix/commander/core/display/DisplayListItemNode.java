/*
 * Represents one display as a leaf in the display list tree, and derives its label, HTML label,
 * tooltip, icon and property sheet from attributes under the display's control. The constructor
 * resolves the attributes it reads and registers weak listeners on them, on the warning manager
 * and on the owning DisplayControl. Those listeners update the leader and selected-for-position
 * flags and fire node change events, so views query the getters again and read current attribute
 * values. Nodes are built through create, which calls initialize after the fields are set, so the
 * lookup can hold the display cookie, the control and, for grouped displays, the group index and
 * background cookies. Renaming either stores a custom name or clears it so the generated default
 * label shows.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.rename.DefaultNameCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.action.rename.RestorableNameCookie;
import com.ixvitix.commander.core.control.AttributePropertyFactory;
import com.ixvitix.commander.core.display.warning.DisplayWarningManager;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.nbp.BackgroundCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.warning.WarningListener;
import com.ixvitix.commander.core.warning.WarningType;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayListItemNode extends BaseProjectNode implements RenameCookie, DefaultNameCookie,
    RestorableNameCookie {
    private static final Logger log = LoggerFactory.getLogger(DisplayListItemNode.class);

    public static final String PROPERTY_DISPLAY_NUMBER = "displayNumber";
    public static final String PROPERTY_DISPLAY_NAME = "displayName";

    /**
     * Shared by all nodes; supplies every path this node resolves against its control.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    /**
     * Row background used while the display is selected for positioning but is not in the regular
     * selection; see the background cookie in initialize.
     */
    private static final Color selectedForPositionRowBackground = LafConstants.SELECTION_COLOR.darker();

    private static final Image displayIcon = ImageUtilities
        .loadImage("com/ixvitix/commander/core/icon/displayEnabled.png", false);
    private static final Image disabledDisplayIcon = ImageUtilities
        .loadImage("com/ixvitix/commander/core/icon/displayDisabled.png", false);
    private static final Image displayWarningIcon = ImageUtilities
        .loadImage("com/ixvitix/commander/core/icon/displayError.png", false);
    private static final Image displayViosoIcon = ImageUtilities
        .loadImage("com/ixvitix/commander/core/icon/displayVioso.png", false);

    private final DisplayControl displayControl;
    /**
     * Zero-based display index; labels, the tooltip and the display number property show index +
     * 1.
     */
    private final int index;
    private final Control control;
    private final DisplayGroup displayGroup;
    private final DisplayWarningManager warningManager;

    /**
     * These listeners are kept in fields because they are registered through WeakListeners, which
     * hold them only weakly; the fields tie their lifetime to this node.
     */
    private final AttributeValueListener enabledIconListener;

    private final AttributeValueListener positionListener;
    private final PropertyChangeListener pcListener;

    private final WarningListener dwListener;

    /**
     * Looked up from displayGroup on the first HTML label request and then cached.
     */
    private GroupedDisplay groupedDisplay;

    /**
     * Both flags start false and are kept in step with DisplayControl by the property change
     * listener.
     */
    private boolean leader;
    private boolean selectedForPosition;

    /**
     * Null together with the output, refresh, width and height attributes when the control has no
     * name attribute; the node then shows a fixed label and reports that it cannot be renamed.
     */
    private final ControlAttribute<String> nameAttribute;

    private final ControlAttribute<String> outputAttribute;

    private final ControlAttribute<Double> refreshAttribute;

    private final ControlAttribute<Long> widthAttribute;

    private final ControlAttribute<Long> heightAttribute;

    /**
     * Set only when the control has a vioso sub-control; a non-empty value makes the display a
     * vioso member.
     */
    private final ControlAttribute<String> viosoWarpFileAttribute;
    private final AttributeValueListener viosoRelatedAttributeListener;

    /**
     * Resolves attributes and registers listeners only; the lookup is filled later by initialize.
     */
    private DisplayListItemNode(DisplayControl displayControl, int index, Control control,
            InstanceContent instanceContent) {
        super(displayControl.getProject(), Children.LEAF, instanceContent);
        this.displayControl = displayControl;
        this.index = index;
        this.control = control;
        // Null when the display belongs to no group; the group cookies and the grid prefix in the
        // HTML label depend on it.
        this.displayGroup = displayControl.getDisplayGroupingControl().getGroupContainingDisplay(index);

        // Internal node name, e.g. index 2 gives display2; the visible label comes from
        // getDisplayName.
        setName("display" + index);

        // The other info and resolution attributes are resolved only when the name attribute
        // exists, so they are all null or all set.
        ControlAttribute<?> rawNameAttribute = control.resolveAttribute(displayPathBuilder.getInfo().getName());
        if(rawNameAttribute == null) {
            nameAttribute = null;
            outputAttribute = null;

            refreshAttribute = null;
            widthAttribute = null;
            heightAttribute = null;
        } else {
            nameAttribute = rawNameAttribute.asOfClass(String.class);
            outputAttribute = control.resolveAttribute(displayPathBuilder.getInfo().getOutput())
                .asOfClass(String.class);

            refreshAttribute = control.resolveAttribute(displayPathBuilder.getInfo().getRefresh())
                .asOfClass(Double.class);
            widthAttribute = control.resolveAttribute(displayPathBuilder.getResolution().getWidth()).asOfClass(
                Long.class);
            heightAttribute = control.resolveAttribute(displayPathBuilder.getResolution().getHeight()).asOfClass(
                Long.class);
        }

        // A warp-file change can add or drop the vioso suffix in the label, so it triggers a
        // display name change event.
        viosoRelatedAttributeListener = ev -> fireDisplayNameChange("old", "new");

        // try to resolve vioso's warp file attribute
        Control displayViosoControl = control.resolveControl(displayPathBuilder.getVioso().build());
        if (displayViosoControl == null) {
            viosoWarpFileAttribute = null;
        } else {
            viosoWarpFileAttribute = control.resolveAttribute(displayPathBuilder.getVioso().getWarpFile()).asOfClass(
                String.class);
            if (viosoWarpFileAttribute != null) {

                installAttributeListener(control, displayPathBuilder.getVioso().getWarpFile(),
                    viosoRelatedAttributeListener);
            }
        }

        this.warningManager = displayControl.getDisplayWarningManager();

        this.enabledIconListener = ev -> {
            fireIconChange();
            fireOpenedIconChange();
        };

        // Fires attr_ plus the changed attribute's last path element, e.g. a change to x fires
        // attr_x, so listeners on this node can tell which attribute changed.
        this.positionListener = ev -> {
            ControlPath path = ev.getPath();
            String attrName = path.getLastPathElement().getNodeName();
            // fire property change
            String propertyName = "attr_" + attrName;
            firePropertyChange(propertyName, null, null);
        };
        // listen to display enabled property
        installAttributeListener(control, displayPathBuilder.getPosition().getEnabled(), enabledIconListener);
        // The enabled attribute gets both listeners: one refreshes the enabled or disabled icon,
        // the other reports the attribute change.
        installAttributeListener(control, displayPathBuilder.getPosition().getEnabled(), positionListener);

        // listen to display position and size
        installAttributeListener(control, displayPathBuilder.getPosition().getX(), positionListener);
        installAttributeListener(control, displayPathBuilder.getPosition().getY(), positionListener);
        installAttributeListener(control, displayPathBuilder.getPosition().getWidth(), positionListener);
        installAttributeListener(control, displayPathBuilder.getPosition().getHeight(), positionListener);
        installAttributeListener(control, displayPathBuilder.getPosition().getRotation(), positionListener);

        // react to warnings related to this instance
        this.dwListener = (ev) -> {
            fireIconChange();
        };

        warningManager.addWarningListener(WeakListeners.create(WarningListener.class, dwListener, warningManager));

        // A leader change recomputes the leader flag; a change to either selection set recomputes
        // the selected-for-position flag.
        this.pcListener = (evt) -> {
            if ("leader".equals(evt.getPropertyName())) {
                updateLeaderStatus();
            } else if ("selection".equals(evt.getPropertyName())) {
                updateSelectedForPosition();
            } else if ("positionControls".equals(evt.getPropertyName())) {
                updateSelectedForPosition();
            }
        };

        displayControl.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, displayControl));

        // Sets the initial flags; the setters fire only on a change, so a display that is neither
        // leader nor selected raises no event here.
        updateLeaderStatus();
        updateSelectedForPosition();
    }

    /**
     * The path must resolve to an attribute. The wrapper holds the listener weakly and detaches
     * from the broker once the listener is collected.
     */
    private void installAttributeListener(Control control, ControlPath path, AttributeValueListener listener) {
        ControlAttribute<?> attribute = control.resolveAttribute(path);
        ControlEventBroker eventBroker = attribute.getEventBroker();

        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, listener, eventBroker));
    }

    @Override
    protected void initialize() {
        super.initialize();

        InstanceContent instanceContent = getInstanceContent();

        instanceContent.add(DisplayCookie.createCookieForDisplayIndex(index));
        instanceContent.add(control);
        instanceContent.add(new DisplayControlWrapper(control));

        if (displayGroup != null) {
            instanceContent
                .add(DisplayGroupIndexCookieImpl.createCookieForDisplayGroupIndex(displayGroup.getGroupIndex()));

            // The colour is chosen on each call, so it follows selectedForPosition without the
            // cookie being replaced.
            instanceContent.add((BackgroundCookie) () -> {
                if (selectedForPosition) {
                    return selectedForPositionRowBackground;
                } else {
                    return null;
                }
            });
        }
    }

    /**
     * The only way to build this node: the constructor is private, and initialize must run once
     * the object is fully constructed.
     */
    public static DisplayListItemNode create(DisplayControl displayControl, int index, Control control) {
        DisplayListItemNode node = new DisplayListItemNode(displayControl, index, control,
            InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    public String getDisplayName() {
        // Without a name attribute the label is just the 1-based number, e.g. index 0 gives
        // Display 1.
        if (nameAttribute == null) {
            return "Display " + Integer.toString(index + 1);
        }

        // An empty stored name means no custom name is set, so the generated label is used.
        if (nameAttribute.getValue().isEmpty()) {
            return getDefaultName();
        }

        return getCustomName();
    }

    @Override
    public String getHtmlDisplayName() {
        StringBuilder builder = new StringBuilder();

        if (displayGroup != null) {

            // Lazy lookup; a failed lookup is logged and retried on the next call.
            if (groupedDisplay == null) {
                groupedDisplay = displayGroup.getDisplayForDisplayIndex(index);
                if (groupedDisplay == null) {
                    log.warn("Unable to find entry for display {} in group {}", index, displayGroup.getGroupIndex());
                }
            }

            // Grey grid prefix, e.g. column 2 row 0 puts [2,0] before the name.
            if (groupedDisplay != null) {
                GridPosition position = groupedDisplay.getGridPosition();
                builder.append("<font color='#A0A0A0'>[");
                builder.append(position.getColumn());
                builder.append(',');
                builder.append(position.getRow());
                builder.append("]</font> ");
            }
        }

        // The leader's name is bold and followed by an arrow.
        if (leader) {
            builder.append("<b>");
        }

        // The name is escaped because it can contain user-entered text.
        builder.append(HtmlUtils.escapeHTML(getDisplayName()));

        if (leader) {
            builder.append(HtmlUtils.escapeHTML(" ⇐"));
            builder.append("</b>");
        }

        return builder.toString();
    }

    @Override
    public String getShortDescription() {
        // The out-of-canvas warning replaces the usual tooltip; otherwise, e.g., index 2 on the
        // leader gives Display 3 (the leader).
        if (warningManager.isWarningPresent(index, WarningType.DISPLAY_OUT_OF_CANVAS)) {
            return "Display is outside the canvas";
        } else {
            return "Display " + (index + 1) + (leader ? " (the leader)" : "");
        }
    }

    public boolean isLeader() {
        return leader;
    }

    private void setLeader(boolean leader) {
        // Fires only on a real change, because the HTML label depends on the leader flag.
        if (this.leader != leader) {
            this.leader = leader;
            fireDisplayNameChange(null, null);
        }
    }

    private void updateLeaderStatus() {
        // Leadership is decided by identity between this node's control and DisplayControl's
        // leader control.
        Control leaderControl = displayControl.getLeaderControl();
        setLeader(control == leaderControl);
    }

    public boolean isSelectedForPosition() {
        return selectedForPosition;
    }

    private void setSelectedForPosition(boolean selectedForPosition) {
        if (this.selectedForPosition != selectedForPosition) {
            this.selectedForPosition = selectedForPosition;
            onSelectedForPositionChanged();
        }
    }

    private void updateSelectedForPosition() {
        // True only when the display is selected for positioning while not in the regular
        // selection; this decides the row background.
        setSelectedForPosition(!displayControl.isSelected(control) && displayControl.isSelectedForPosition(control));
    }

    /**
     * Overridable hook; by default it announces the change as a display name change.
     */
    protected void onSelectedForPositionChanged() {
        fireDisplayNameChange(null, null);
    }

    /**
     * Icon priority: any warning first, then vioso membership, then the normal icon.
     */
    private Image checkWarnings() {
        if (warningManager.isAnyWarningPresent(index)) {
            return displayWarningIcon;
        } else if (isViosoMember()) {
            return displayViosoIcon;
        } else {
            return displayIcon;
        }
    }

    @Override
    public Image getIcon(int type) {
        // A disabled display always shows the disabled icon, whatever its warning or vioso state.
        return isDisplayEnabled() ? checkWarnings() : disabledDisplayIcon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");

        Node.Property<Integer> displayNumberProp = new PropertySupport.ReadOnly<>(PROPERTY_DISPLAY_NUMBER,
            Integer.class, "Display number", "The number of this display") {

            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return index + 1;
            }

        };
        basicSet.put(displayNumberProp);

        Node.Property<String> displayNameProp = new PropertySupport.ReadWrite<>(PROPERTY_DISPLAY_NAME, String.class,
            "Display name", "The name of this display") {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return getDisplayName();
            }

            @Override
            public void setValue(String t) throws IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
                // Writes go through the same rename logic as the rename cookie.
                handleRename(t);
            }

            @Override
            public boolean canWrite() {
                // The name becomes read-only when the control has no name attribute.
                return isRenamePossible();
            }

        };
        basicSet.put(displayNameProp);

        Project project = getProject();

        // The position control must exist, because each of its six attributes is read below.
        Control positionControl = control.resolveControl(displayPathBuilder.getPosition().build());

        Sheet.Set positionSet = Sheet.createPropertiesSet();
        positionSet.setName("position");
        positionSet.setDisplayName("Position");

        Node.Property<?> enabledProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("enabled"));
        enabledProp.setDisplayName("Enabled");
        positionSet.put(enabledProp);

        Node.Property<?> xProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("x"));
        xProp.setDisplayName("X");
        positionSet.put(xProp);

        Node.Property<?> yProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("y"));
        yProp.setDisplayName("Y");
        positionSet.put(yProp);

        Node.Property<?> widthProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("w"));
        widthProp.setDisplayName("Width");
        positionSet.put(widthProp);

        Node.Property<?> heightProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("h"));
        heightProp.setDisplayName("Height");
        positionSet.put(heightProp);

        Node.Property<?> rotationProp = AttributePropertyFactory.createValueProperty(project,
            positionControl.getAttribute("rotation"));
        rotationProp.setDisplayName("Rotation");
        positionSet.put(rotationProp);

        sheet.put(basicSet);
        sheet.put(positionSet);

        return sheet;
    }

    private boolean isDisplayEnabled() {
        // Resolved on every call rather than cached, so the returned value is current.
        ControlAttribute<Boolean> enabledAttribute = control.resolveAttribute(
            displayPathBuilder.getPosition().getEnabled(), Boolean.class);
        return enabledAttribute.getValue();
    }

    @Override
    public Action[] getActions(boolean context) {
        // The same action list is returned whatever the context flag is.
        return ActionUtils.findActions("Context/DisplayListItemNode");
    }

    @Override
    public String getInitialName() {
        return getDisplayName();
    }

    @Override
    public boolean validateName(String name) {
        // Accepts any name, including an empty one.
        return true;
    }

    @Override
    public void rename(String name) {
        handleRename(name);
    }

    private void handleRename(String name) {
        // Leaves the attribute alone when the new name equals the stored value.
        if (nameAttribute.getValue().equals(name)) {
            return;
        }

        String newName;
        String defaultName = getDefaultName();
        // A name equal to the generated default is stored as an empty string, so the label keeps
        // following the default when resolution or output change; e.g. entering 1 - out0 while
        // that is the default stores an empty name.
        if (defaultName.equals(name)) {
            newName = "";
        } else {
            newName = name;
        }
        nameAttribute.setValue(newName);
        // Events are fired only after the attribute holds the new value.
        firePropertyChange(PROPERTY_DISPLAY_NAME, null, newName);
        setDisplayName(newName);
    }

    @Override
    public boolean isRenamePossible() {
        return nameAttribute != null;
    }

    @Override
    public String getDefaultName() {
        Long width = widthAttribute.getValue();
        Long height = heightAttribute.getValue();

        StringBuilder builder = new StringBuilder();
        builder.append(index + 1);
        builder.append(' ');

        if (width > 0 && height > 0) {
            builder.append('-');
            builder.append(' ');
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append(' ');
            builder.append(refreshAttribute.getValue());
            builder.append("Hz");
            builder.append(' ');
        }
        builder.append('-');
        builder.append(' ');
        builder.append(outputAttribute.getValue());
        buildViosoSuffix(builder);
        return builder.toString();
    }

    /**
     * E.g. index 1 with stored name Left gives 2 - Left, plus the vioso suffix when it applies.
     */
    public String getCustomName() {
        StringBuilder builder = new StringBuilder();

        builder.append(index + 1);
        builder.append(" - ");
        builder.append(nameAttribute.getValue());
        buildViosoSuffix(builder);

        return builder.toString();
    }

    /**
     * Appends " (VIOSO)" for vioso members and nothing otherwise.
     */
    private void buildViosoSuffix(StringBuilder builder) {
        if (isViosoMember()) {
            builder.append(' ');
            builder.append('(');
            builder.append("VIOSO");
            builder.append(')');
        }
    }

    public boolean isViosoMember() {
        // True only when the warp file attribute was resolved and holds a non-empty value.
        return viosoWarpFileAttribute != null && !viosoWarpFileAttribute.getValue().isEmpty();
    }

}
