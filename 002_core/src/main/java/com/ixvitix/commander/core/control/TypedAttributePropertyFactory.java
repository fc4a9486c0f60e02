package com.ixvitix.commander.core.control;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.io.Serializable;

import org.openide.nodes.Node;

/**
 * Node property factory
 */
public interface TypedAttributePropertyFactory {
    
    /**
     * @param <T> Data type
     * @param attribute Attribute to create property for
     * @return Property
     */
    <T extends Serializable> Node.Property<?> createValueProperty(
            ControlAttribute<T> attribute);
    
    /**
     * Create a value property
     * 
     * @param <T> Type
     * @param attribute Attribute
     * @param category Category
     * @param propertyName Property name
     * @param displayName Display name
     * @return Attribute value property
     */
    <T extends Serializable> Node.Property<?> createValueProperty(
            ControlAttribute<T> attribute,
            String category,
            String propertyName,
            String displayName);
    
    /**
     * Create a cue value property
     * 
     * @param <T> Type
     * @param cueControlAttributeSource Attribute
     * @param category Category
     * @param propertyName Property name
     * @param displayName Display name
     * @param valuesSetter Value setter
     * @return Attribute value property
     */
    <T extends Serializable> Node.Property<?> createValueProperty(
            CurrentReferenceSource<CueControlAttributeData<T>> cueControlAttributeSource,
            String category,
            String propertyName,
            String displayName,
            ValuesSetter<T> valuesSetter);
    
    /**
     * Create a minimum value property
     * 
     * @param <T> Type
     * @param constraint Constraint
     * @return Attribute value minimum property
     */
    <T extends Serializable> Node.Property<?> createMinimumProperty(
            ControlAttributeConstraint<T> constraint);
    
    /**
     * Create a maximum value property
     * 
     * @param <T> Type
     * @param constraint Constraint
     * @return Attribute value max property
     */
    <T extends Serializable> Node.Property<?> createMaximumProperty(
            ControlAttributeConstraint<T> constraint);
    
    /**
     * Create a default value property
     * 
     * @param <T> Type
     * @param constraint Constraint
     * @return Attribute value default property
     */
    <T extends Serializable> Node.Property<?> createDefaultProperty(
            ControlAttributeConstraint<T> constraint);
    
}
