/*
 * Read-only node property that shows the maximum Double values of an attribute constraint. The
 * array is fetched from the constraint once, when the property is built, and each read returns
 * that stored reference without asking the constraint again.
 */
package com.ixvitix.commander.core.control.attribute.doublearray;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive maximum values of an {@link Array} of {@link Double} values held by a
 * {@link ControlAttributeConstraint} .
 */
public class DoubleArrayAttributeMaximumProperty extends PropertySupport.ReadOnly<Double[]>
{
    private final Double[] maximumValues;

    public DoubleArrayAttributeMaximumProperty(ControlAttributeConstraint<Double> constraint)
    {
        this(constraint, "maximum", "Maximum", "Maximum attribute value");
    }

    public DoubleArrayAttributeMaximumProperty(ControlAttributeConstraint<Double> constraint, String name, String displayName, String description)
    {
        super(name, Double[].class, displayName, description);
        // Snapshot taken here; a property built before the constraint changes keeps the array it
        // got at this point.
        this.maximumValues = constraint.getMaximumValues();
    }

    @Override
    public Double[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return maximumValues;
    }
}
