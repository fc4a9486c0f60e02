/*
 * Read-only node property that shows the default Double values of an attribute constraint. The
 * array is taken from the constraint once, at construction, and every read returns that stored
 * reference; the constraint is not consulted again.
 */
package com.ixvitix.commander.core.control.attribute.doublearray;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive default value of an {@link Array} of {@link Double} values held by a
 * {@link ControlAttributeConstraint}.
 */
public class DoubleArrayAttributeDefaultProperty extends PropertySupport.ReadOnly<Double[]>
{
    private final Double[] defaultValue;

    public DoubleArrayAttributeDefaultProperty(ControlAttributeConstraint<Double> constraint)
    {
        this(constraint, "default", "Default", "Default attribute value");
    }

    public DoubleArrayAttributeDefaultProperty(ControlAttributeConstraint<Double> constraint, String name, String displayName, String description)
    {
        super(name, Double[].class, displayName, description);
        // Stores the reference that getDefaultValues returns, so getValue gives callers this same
        // object each time.
        this.defaultValue = constraint.getDefaultValues();
    }

    @Override
    public Double[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return defaultValue;
    }
}
