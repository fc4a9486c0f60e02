/*
 * Exposes the Double array values of a live control attribute as an editable node property,
 * reading and writing straight through the attribute. Writability combines two checks: the
 * constraint's read-only flag, fixed at construction, and a synthetic-attribute check made on each
 * canWrite call.
 */
package com.ixvitix.commander.core.control.attribute.doublearray;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.impl.SimpleControlAttribute;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive value of a {@link ControlAttribute} of an {@link Array} of {@link Double} values.
 */
public class DoubleArrayAttributeValueProperty extends PropertySupport<Double[]>
{
    private final ControlAttribute<Double> attribute;

    public DoubleArrayAttributeValueProperty(ControlAttribute<Double> attribute)
    {
        // Default naming: an attribute named gain gets the property name "attr_gain" and the
        // display name "gain". When it has no description, the description becomes "Attribute gain
        // value".
        this(attribute, "attr_" + attribute.getName(), attribute.getName(), (attribute.getDescription() != null)
                ? attribute.getDescription() : "Attribute " + attribute.getName() + " value");
    }

    public DoubleArrayAttributeValueProperty(ControlAttribute<Double> attribute, String name, String displayName, String description)
    {
        super(name, Double[].class, displayName, description, true, !attribute.getConstraint().isReadOnly());
        this.attribute = attribute;
    }

    @Override
    public Double[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return attribute.getValues();
    }

    @Override
    public void setValue(Double[] val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // Passes the array straight to the attribute with no checks of its own here.
        attribute.setValues(val);
    }

    @Override
    public boolean canWrite()
    {
        // Unlike the constraint flag, the synthetic check runs on every call rather than once at
        // construction.
        return super.canWrite() && !isAttributeSynthetic();
    }

    private boolean isAttributeSynthetic()
    {
        return SimpleControlAttribute.isSynthetic(attribute);
    }
}
