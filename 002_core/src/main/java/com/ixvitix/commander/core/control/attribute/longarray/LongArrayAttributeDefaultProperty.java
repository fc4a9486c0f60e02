package com.ixvitix.commander.core.control.attribute.longarray;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the primitive default value of an {@link Array} of {@link Long} values held by a
 * {@link ControlAttributeConstraint}.
 */
public class LongArrayAttributeDefaultProperty extends PropertySupport.ReadOnly<Long[]>
{
    private final Long[] defaultValue;

    public LongArrayAttributeDefaultProperty(ControlAttributeConstraint<Long> constraint)
    {
        this(constraint, "default", "Default", "Default attribute value");
    }

    public LongArrayAttributeDefaultProperty(ControlAttributeConstraint<Long> constraint, String name, String displayName, String description)
    {
        super(name, Long[].class, displayName, description);
        // The array is taken once at construction, so later changes to the constraint's defaults
        // are not seen here.
        this.defaultValue = constraint.getDefaultValues();
    }

    @Override
    public Long[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        // The stored array itself is handed out; a caller that edits it changes what this property
        // returns.
        return defaultValue;
    }
}
