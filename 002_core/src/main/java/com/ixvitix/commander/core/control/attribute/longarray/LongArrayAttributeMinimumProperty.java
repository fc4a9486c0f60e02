/*
 * Read-only node property that shows the minimum Long values of an attribute constraint. The array
 * is fetched from the constraint once, when the property is built, and each read returns that
 * stored reference without asking the constraint again.
 */
package com.ixvitix.commander.core.control.attribute.longarray;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive minimum values of an {@link Array} of {@link Long} values held by a
 * {@link ControlAttributeConstraint} .
 */
public class LongArrayAttributeMinimumProperty extends PropertySupport.ReadOnly<Long[]>
{
    private final Long[] minimumValues;

    public LongArrayAttributeMinimumProperty(ControlAttributeConstraint<Long> constraint)
    {
        this(constraint, "minimum", "Minimum", "Minimum attribute value");
    }

    public LongArrayAttributeMinimumProperty(ControlAttributeConstraint<Long> constraint, String name, String displayName, String description)
    {
        super(name, Long[].class, displayName, description);
        // Snapshot taken here; a property built before the constraint changes keeps the array it
        // got at this point.
        this.minimumValues = constraint.getMinimumValues();
    }

    @Override
    public Long[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return minimumValues;
    }
}
