/*
 * Builds the Double-array forms of the node properties for an attribute. It makes value properties
 * over either a live attribute or a reference to attribute data, plus read-only minimum, maximum
 * and default properties over a constraint. Each method casts its generically typed argument to
 * the Double form without a check, so only attributes whose elements are Double should be routed
 * here. The factory holds no state of its own.
 */
package com.ixvitix.commander.core.control.attribute.doublearray;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.TypedAttributePropertyFactory;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.io.Serializable;

import org.openide.nodes.Node;

public class DoubleArrayAttributePropertyFactory implements TypedAttributePropertyFactory
{
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<Double[]> createValueProperty(ControlAttribute<T> attribute)
    {
        // The one-argument form lets the property build its name, display name and description
        // from the attribute itself.
        return new DoubleArrayAttributeValueProperty((ControlAttribute<Double>) attribute);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<Double[]> createValueProperty(ControlAttribute<T> attribute, String name, String displayName, String description)
    {
        return new DoubleArrayAttributeValueProperty((ControlAttribute<Double>) attribute, name, displayName, description);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<?> createValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, String name, String displayName, String description, ValuesSetter<T> setter)
    {
        // The reference is passed on uncast. The property reads it once for the constraint and
        // keeps it for later reads. A null setter gives a property that reports itself as not
        // writable.
        return new DoubleArrayAttributeDataValueProperty(ref, name, displayName, description, (ValuesSetter<Double>) setter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<?> createMinimumProperty(ControlAttributeConstraint<T> constraint)
    {
        // The minimum, maximum and default properties copy the constraint's array reference when
        // they are built, so they keep what the constraint held at that moment.
        return new DoubleArrayAttributeMinimumProperty((ControlAttributeConstraint<Double>) constraint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<?> createMaximumProperty(ControlAttributeConstraint<T> constraint)
    {
        return new DoubleArrayAttributeMaximumProperty((ControlAttributeConstraint<Double>) constraint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> Node.Property<?> createDefaultProperty(ControlAttributeConstraint<T> constraint)
    {
        return new DoubleArrayAttributeDefaultProperty((ControlAttributeConstraint<Double>) constraint);
    }
}
