/*
 * Tree node for one test image control that shows the control's "enabled" attribute as the "value"
 * property, which fills the Enabled column. initialize names the node from the control and
 * attaches a TestImageChildFactory when the control has more than one attribute. It also registers
 * a weak listener that fires a "value" change whenever the enabled attribute changes, so the
 * column refreshes. Reading and writing the property go straight to the attribute, and the
 * preferred action toggles it.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;
import com.ixvitix.commander.core.util.ToggleBooleanAttributeAction;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

public class TestImageNode extends BaseTestImageNode {

    /**
     * Kept in a field because the broker only holds a weak reference; without this strong
     * reference the listener could be collected and the column would stop refreshing.
     */
    private AttributeValueListener avListener;

    /**
     * Property name shared with the Enabled column that TestImageControlTopComponent adds to its
     * outline view.
     */
    public static final String PROPERTY_VALUE = "value";

    protected TestImageNode(
            Project project,
            ControlPath path,
            InstanceContent instanceContent
            ) {
        // Starts as a leaf; initialize may later swap in real children.
        super(project, path, Children.LEAF, instanceContent);
    }

    public static TestImageNode create(
            Project project,
            ControlPath path
            ) {
        TestImageNode node = new TestImageNode(project, path, InstanceContentFactory.createEdtInstanceContent());
        // initialize must follow construction, because getTestImageControl needs the path that
        // super.initialize adds to the lookup.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        Control control = getTestImageControl();
        setName(control.getName());
        setDisplayName(ControlModelNodeUtils.getNodeDisplayNameWithDescription(control));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/testImage.png");

        int attributeCount = control.getAttributeCount();
        // Image keys are only made for controls that have "enabled", so a count above one means
        // other attributes exist; for example, "enabled" plus one more gives 2, and that one
        // attribute becomes a child.
        if (attributeCount > 1) {
            setChildren(Children.create(new TestImageChildFactory(getProject(), getPath()), false));
        }

        // Null old and new values only tell the views to read the property again through getValue.
        avListener = ev -> firePropertyChange(PROPERTY_VALUE, null, null);

        ControlAttribute<Boolean> enabledAttribute = getEnabledAttribute();
        ControlEventBroker eventBroker = enabledAttribute.getEventBroker();
        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, avListener, eventBroker));
    }

    private Control getTestImageControl() {
        Lookup lookup = getLookup();
        Project project = lookup.lookup(Project.class);
        Control model = project.getControlModel();
        ControlPath path = lookup.lookup(ControlPath.class);
        return model.resolveControl(path);
    }

    /**
     * The attribute is resolved again on every call rather than cached, so reads and writes always
     * go through the current control model.
     */
    private ControlAttribute<Boolean> getEnabledAttribute() {
        Control control = getTestImageControl();
        return control.getAttribute("enabled", Boolean.class);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        Sheet.Set set = Sheet.createPropertiesSet();

        Node.Property<Boolean> enabledProp = new ReadWriteProperty<Boolean>(
                PROPERTY_VALUE,
                Boolean.class,
                "Enabled",
                "Whether the image is enabled") {
            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return (Boolean) getEnabledAttribute().getValue();
            }

            @Override
            protected void setValueInternal(Boolean val) {
                // Writing goes to the attribute, whose listener then fires the "value" change that
                // refreshes the views.
                getEnabledAttribute().setValue(val);
            }
        };

        set.put(enabledProp);

        sheet.put(set);
        return sheet;
    }

    @Override
    public Action getPreferredAction() {
        ControlAttribute<Boolean> enabledAttribute = getEnabledAttribute();
        // The preferred action, usually run on double-click, flips the enabled attribute through
        // ToggleBooleanAttributeAction.
        return new ToggleBooleanAttributeAction(enabledAttribute);
    }

}
