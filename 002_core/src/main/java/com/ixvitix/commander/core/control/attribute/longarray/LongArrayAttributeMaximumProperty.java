/*
 * Read-only node property that shows the maximum Long values of an attribute constraint. The array
 * is fetched from the constraint once, when the property is built, and each read returns that
 * stored reference without asking the constraint again.
 */
package com.ixvitix.commander.core.control.attribute.longarray;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive maximum values of an {@link Array} of {@link Long} values held by a
 * {@link ControlAttributeConstraint} .
 */
public class LongArrayAttributeMaximumProperty extends PropertySupport.ReadOnly<Long[]>
{
    private final Long[] maximumValues;

    public LongArrayAttributeMaximumProperty(ControlAttributeConstraint<Long> constraint)
    {
        this(constraint, "maximum", "Maximum", "Maximum attribute value");
    }

    public LongArrayAttributeMaximumProperty(ControlAttributeConstraint<Long> constraint, String name, String displayName, String description)
    {
        super(name, Long[].class, displayName, description);
        // Snapshot taken here; a property built before the constraint changes keeps the array it
        // got at this point.
        this.maximumValues = constraint.getMaximumValues();
    }

    @Override
    public Long[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return maximumValues;
    }
}
