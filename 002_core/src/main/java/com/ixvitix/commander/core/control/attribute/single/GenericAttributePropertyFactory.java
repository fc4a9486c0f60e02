/*
 * Builds NetBeans node properties for control attributes of any serializable value type, one
 * property class per role. Value properties read and write a live attribute, or a shared
 * current-data reference through a ValuesSetter. The minimum, maximum and default properties are
 * read-only snapshots of a constraint's first element. No state is kept, so one instance can serve
 * any number of attributes.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.TypedAttributePropertyFactory;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.io.Serializable;

import org.openide.nodes.Node;

/**
 * Each method ignores the value type beyond passing T through, so every attribute gets the plain
 * editor for its value class.
 */
public class GenericAttributePropertyFactory implements TypedAttributePropertyFactory {

    @Override
    public <T extends Serializable> Node.Property<T> createValueProperty(ControlAttribute<T> attribute) {
        return new SingleAttributeValueProperty<T>(attribute);
    }

    @Override
    public <T extends Serializable> Node.Property<T> createValueProperty(ControlAttribute<T> attribute, String name, String displayName, String description) {
        return new SingleAttributeValueProperty<T>(attribute, name, displayName, description);
    }
        
    @Override
    public <T extends Serializable> Node.Property<?> createValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, String name, String displayName, String description, ValuesSetter<T> setter) {
        // Unlike the other methods this one returns Node.Property<?>, because the interface
        // declares that signature for the reference-based variant.
        return new SingleAttributeDataValueProperty<>(ref, name, displayName, description, setter);
    }

    @Override
    public <T extends Serializable> Node.Property<T> createMinimumProperty(ControlAttributeConstraint<T> constraint) {
        return new SingleAttributeMinimumProperty<T>(constraint);
    }

    @Override
    public <T extends Serializable> Node.Property<T> createMaximumProperty(ControlAttributeConstraint<T> constraint) {
        return new SingleAttributeMaximumProperty<T>(constraint);
    }

    @Override
    public <T extends Serializable> Node.Property<T> createDefaultProperty(ControlAttributeConstraint<T> constraint) {
        return new SingleAttributeDefaultProperty<T>(constraint);
    }
}
