/*
 * Binds a NetBeans property directly to a live ControlAttribute: reads and writes go straight to
 * the attribute. It is writable only if the constraint is not read-only and the attribute is not
 * synthetic.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.impl.SimpleControlAttribute;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleAttributeValueProperty<T extends Serializable> extends PropertySupport<T> {

    private final ControlAttribute<T> attribute;

    /**
     * Example: attribute "level" without a description gives name "attr_level", display name
     * "level" and description "Attribute level value".
     */
    public SingleAttributeValueProperty(ControlAttribute<T> attribute) {
        this(
                attribute,
                "attr_" + attribute.getName(),
                attribute.getName(),
                attribute.getDescription() != null
                ? attribute.getDescription()
                : "Attribute " + attribute.getName() + " value");
    }

    public SingleAttributeValueProperty(ControlAttribute<T> attribute, String name, String displayName, String description) {
        // The read-only flag is read once here. The synthetic check in canWrite runs on every
        // call.
        super(
                name,
                attribute.getValueClass(),
                displayName,
                description,
                true,
                !attribute.getConstraint().isReadOnly());
        this.attribute = attribute;
    }

    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return attribute.getValue();
    }

    @Override
    public void setValue(T val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // No conversion or range check happens here; the attribute itself handles any validation.
        attribute.setValue(val);
    }

    @Override
    public boolean canWrite() {
        // Synthetic attributes stay read-only even when their constraint allows writing.
        return super.canWrite() && !isAttributeSynthetic();
    }

    private boolean isAttributeSynthetic() {
        return SimpleControlAttribute.isSynthetic(attribute);
    }
}
