/*
 * Shows one control-model attribute as a leaf node whose single sheet property reads and writes
 * the attribute's value. create() builds the node with EDT-bound instance content and then runs
 * initialize(), which caches the attribute's value class and sets the node's name, display name
 * and icon. initialize() also subscribes to the attribute's event broker, and every value event
 * refires PROPERTY_VALUE so views reread the value. Each read, write and preferred-action lookup
 * resolves the attribute again from the Project and ControlPath found in the node's lookup. A
 * Boolean attribute gets a toggle action as its preferred action.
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

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

/**
 * Node representing the parameter of a TestImage.
 * 
 * This node MUST be instantiated on the AWT EDT.
 * 
 */
public class TestImageParameterNode extends BaseTestImageNode {
    /**
     * The sheet property and the change event fired by the listener both use this name.
     */
    public static final String PROPERTY_VALUE = "value";
    /**
     * Set in initialize(); createSheet() reads it, so the sheet must not be built before
     * initialize() has run.
     */
    private Class<? extends Serializable> attributeValueClass; 

    /**
     * Held here for the node's lifetime because the broker reaches it only through a weak wrapper.
     */
    private AttributeValueListener avListener;

    public TestImageParameterNode(Project project, ControlPath path, InstanceContent instanceContent) {
        super(project, path, Children.LEAF, instanceContent);
    }


    /**
     * Creates and initializes the TestImageParameterNode
     * 
     * Must be called on the EDT.
     * 
     * @param project the current project
     * @param path the path for this node.
     */
    public static TestImageParameterNode create(Project project, ControlPath path) {
        // The constructor does no setup, so a node built without initialize() has no name, no
        // value class and no listener.
        TestImageParameterNode tipn = new TestImageParameterNode(project, path, InstanceContentFactory.createEdtInstanceContent());
        tipn.initialize();
        return tipn;
    }

    /**
     * Setup method. 
     * 
     * Must be called on the AWT EDT.
     */
    @Override
    protected void initialize() {
        super.initialize();
        

        // Cache some values
        ControlAttribute<?> attribute = getParameterAttribute();
        attributeValueClass = attribute.getValueClass();
        
        setName(attribute.getName());
        setDisplayName(ControlModelNodeUtils.getNodeDisplayNameWithDescription(attribute));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModelAttribute.png");

        // create and reference listener so null-reference is not removed by WeakListeners.create()
        avListener = ev -> {
            // Should rather update the single property
            firePropertyChange(PROPERTY_VALUE, null, null);
        };
        
        ControlEventBroker eventBroker = attribute.getEventBroker();
        // Passing the broker as the source lets the weak wrapper unregister itself from it once
        // avListener has been collected.
        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, avListener, eventBroker));
    }

    /**
     * Returns a <code>ControlAttribute</code> for the path.
     * 
     * @return the attribute
     */
    private ControlAttribute<?> getParameterAttribute() {
        // Nothing is cached: the attribute is resolved from the model on every call, so callers
        // always get the current one.
        Lookup lookup = getLookup();
        Project prj = lookup.lookup(Project.class);
        Control model = prj.getControlModel();

        ControlPath path = lookup.lookup(ControlPath.class);
        return model.resolveAttribute(path);
    }

    private <T extends Serializable> ControlAttribute<T> getParameterAttribute(Class<T> valueClass) {
        // Gives a typed view of the same attribute, so the property's get and set work with the
        // valueClass it was created with.
        return getParameterAttribute().asOfClass(valueClass);
    }

    /**
     * Creates the sheet for this node
     * @return the sheet
     */
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        set.put(createAttributeValueProperty(attributeValueClass));
        sheet.put(set);
        return sheet;
    }

    private <T extends Serializable> Node.Property<T> createAttributeValueProperty(Class<T> valueClass) {
        // Both accessors resolve the attribute again on each call instead of keeping the instance
        // that existed when the sheet was built.
        Node.Property<T> valueProp = new ReadWriteProperty<T>(PROPERTY_VALUE, valueClass, "Value", "Parameter value") {
            @Override
            public T getValue() throws IllegalAccessException, InvocationTargetException {
                return getParameterAttribute(valueClass).getValue();
            }
            
            @Override
            protected void setValueInternal(T val) {
                getParameterAttribute(valueClass).setValue(val);
            }
        };
        return valueProp;
    }

    @Override
    public Action getPreferredAction() {
        ControlAttribute<?> attribute = getParameterAttribute();
        // Only attributes whose value class is exactly Boolean get the toggle; every other type
        // falls back to the inherited action.
        if (attribute.getValueClass().equals(Boolean.class)) {
            ControlAttribute<Boolean> booleanAttribute = attribute.asOfClass(Boolean.class);
            return new ToggleBooleanAttributeAction(booleanAttribute);
        }
        return super.getPreferredAction();
    }
    
}
