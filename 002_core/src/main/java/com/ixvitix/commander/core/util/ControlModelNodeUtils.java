package com.ixvitix.commander.core.util;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.immutable.ControlCollectionData;
import com.ixvitix.api.model.control.immutable.ControlData;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.core.control.AttributePropertyFactory;
import com.ixvitix.commander.core.project.Project;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;

/**
 * Display names and property sheet sets shared by the nodes of the control model view and of the
 * cue content view, for live control tree nodes and for their immutable snapshots alike.
 */
public final class ControlModelNodeUtils {

    /** Property set on control tree nodes by the model decorator. */
    private static final String DISPLAY_NAME = "DISPLAY_NAME";

    /**
     * Static helpers only; no instances.
     */
    private ControlModelNodeUtils() {
    }

    /**
     * A readable name made from a raw control name, for controls that may not exist in the model
     * and so carry no display name: "cue_playbacks" gives "Cue playbacks".
     */
    public static String controlDisplayNameForPossiblyNonExistingControl(String name) {
        // Null or empty names give a placeholder instead of an empty label.
        if (name == null || name.isEmpty()) {
            return "<unnamed>";
        }
        String spaced = name.replace('_', ' ').trim();
        // A name of only underscores or spaces trims to nothing; then it is returned unchanged,
        // e.g. "__" stays "__".
        if (spaced.isEmpty()) {
            return name;
        }
        // Only the first character is upper-cased and the rest keeps its case, e.g. "_cue_DMX"
        // gives "Cue DMX".
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    public static String getNodeDisplayName(ControlTreeNode node) {
        return displayName(node.getName(), node.getProperties());
    }

    public static String getNodeDisplayName(ControlData data) {
        return displayName(data.getName(), data.getProperties());
    }

    public static String getNodeDisplayName(ControlCollectionData data) {
        // Collection snapshots carry no properties, so their display name is always the raw name.
        return displayName(data.getName(), Collections.emptyMap());
    }

    public static String getNodeDisplayName(CueControlAttributeData<?> data) {
        return displayName(data.getName(), data.getProperties());
    }

    /**
     * The display name followed by the description in parentheses, when there is one that says
     * more than the name.
     */
    public static String getNodeDisplayNameWithDescription(ControlTreeNode node) {
        String displayName = getNodeDisplayName(node);
        String description = node.getDescription();
        // Null, blank, or equal to the display name: the name alone is returned.
        if (description == null || description.trim().isEmpty() || description.equals(displayName)) {
            return displayName;
        }
        // E.g. display name "Level" and description " Master level " give "Level (Master level)".
        return displayName + " (" + description.trim() + ")";
    }

    /**
     * The DISPLAY_NAME property when it is set and not empty, else the name.
     */
    private static String displayName(String name, Map<String, ?> properties) {
        // A null property map is allowed and gives the raw name.
        Object displayName = properties != null ? properties.get(DISPLAY_NAME) : null;
        // A DISPLAY_NAME that is not a String, or is empty, is ignored.
        if (displayName instanceof String && !((String) displayName).isEmpty()) {
            return (String) displayName;
        }
        // May be null when the name itself is null.
        return name;
    }

    public static Sheet.Set createNodeIdentificationSet(ControlTreeNode node) {
        return identificationSet(node.getName(), node.getDescription(), node.getPath());
    }

    public static Sheet.Set createNodeIdentificationSet(ControlData data) {
        // Control snapshots give no path, so their set has no Path row.
        return identificationSet(data.getName(), data.getDescription(), null);
    }

    public static Sheet.Set createNodeIdentificationSet(ControlCollectionData data) {
        return identificationSet(data.getName(), data.getDescription(), null);
    }

    public static Sheet.Set createNodeIdentificationSet(CueControlAttributeData<?> data) {
        return identificationSet(data.getName(), data.getDescription(), data.getPath());
    }

    private static Sheet.Set identificationSet(String name, String description, ControlPath path) {
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setName("identification");
        set.setDisplayName("Identification");
        set.put(readOnlyText("name", "Name", "Name in the control model", name));
        set.put(readOnlyText("description", "Description", "Description given by the player", description));
        // The Path row appears only for live nodes and cue attribute data, which know their path.
        if (path != null) {
            set.put(readOnlyText("path", "Path", "Full path in the control model", path.getPathString()));
        }
        return set;
    }

    public static Sheet.Set createNodePropertiesSet(ControlTreeNode node) {
        return propertiesSet(node.getProperties());
    }

    public static Sheet.Set createNodePropertiesSet(ControlData data) {
        return propertiesSet(data.getProperties());
    }

    /**
     * Collection snapshots carry no properties, so the set lists none.
     */
    public static Sheet.Set createNodePropertiesSet(ControlCollectionData data) {
        return propertiesSet(Collections.emptyMap());
    }

    public static Sheet.Set createNodePropertiesSet(CueControlAttributeData<?> data) {
        return propertiesSet(data.getProperties());
    }

    private static Sheet.Set propertiesSet(Map<String, ?> properties) {
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setName("nodeProperties");
        set.setDisplayName("(Debug) properties");
        if (properties != null) {
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                // The "property_" prefix keeps keys apart from the other row names of the sheet; a
                // null value shows as "null".
                set.put(readOnlyText("property_" + entry.getKey(), entry.getKey(), "Node property",
                        String.valueOf(entry.getValue())));
            }
        }
        return set;
    }

    /**
     * Type, length, limits, default and flags of an attribute. Limits and default are shown the
     * way the attribute's value is shown, e.g. by name for a selection.
     */
    public static <T extends Serializable> Sheet.Set createAttributeConstraintSet(Project project, ControlPath path,
            ControlAttributeConstraint<T> constraint) {
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setName("constraint");
        set.setDisplayName("Constraint");
        // Simple name only, e.g. "Integer".
        set.put(readOnlyText("type", "Type", "Value type", constraint.getValueClass().getSimpleName()));
        set.put(readOnlyText("length", "Length", "Number of values", Integer.toString(constraint.getLength())));
        set.put(AttributePropertyFactory.createMinimumProperty(project, path, constraint));
        set.put(AttributePropertyFactory.createMaximumProperty(project, path, constraint));
        set.put(AttributePropertyFactory.createDefaultProperty(project, path, constraint));
        set.put(readOnlyText("flags", "Flags", "Attribute flags", constraint.getFlags().toString()));
        return set;
    }

    /**
     * True in developer mode (command line option), where the nodes also show their raw
     * properties and flags.
     */
    public static boolean isShowProperties() {
        // Without a registered options factory, developer mode counts as off.
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        return factory != null && factory.getInstance().isDeveloperMode();
    }

    public static void configureSuppressCustomEditor(ControlAttribute<?> attribute, Node.Property<?> valueProperty) {
        configureSuppressCustomEditor(attribute.getConstraint(), valueProperty);
    }

    /**
     * A single number or flag is edited in place, so its custom editor ("...") is hidden; text
     * and multi-value attributes keep it.
     */
    public static void configureSuppressCustomEditor(ControlAttributeConstraint<?> constraint,
            Node.Property<?> valueProperty) {
        // E.g. a single Integer or Boolean gets no "..." button, while a single String or a
        // length-3 value keeps it.
        boolean suppress = constraint.getLength() == 1 && constraint.getValueClass() != String.class;
        // Hint key read by the platform's property sheet.
        valueProperty.setValue("suppressCustomEditor", suppress);
    }

    /**
     * The value is captured when the set is built, so the row never follows later model changes.
     */
    private static Node.Property<String> readOnlyText(String name, String displayName, String description,
            String value) {
        return new PropertySupport.ReadOnly<String>(name, String.class, displayName, description) {
            @Override
            public String getValue() {
                // Null values show as an empty cell.
                return value != null ? value : "";
            }
        };
    }
}
