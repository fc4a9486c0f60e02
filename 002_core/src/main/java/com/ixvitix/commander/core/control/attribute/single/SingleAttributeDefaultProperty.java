/*
 * Read-only node property that shows a constraint's first default value, captured once at
 * construction. The no-name constructor supplies the name "default".
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleAttributeDefaultProperty<T extends Serializable> extends PropertySupport.ReadOnly<T> {
    private final T defaultValue;

    public SingleAttributeDefaultProperty(ControlAttributeConstraint<T> constraint) {
        this(constraint, "default", "Default", "Default attribute value");
    }
     
    public SingleAttributeDefaultProperty(ControlAttributeConstraint<T> constraint, String name, String displayName, String description) {
        super(name, constraint.getValueClass(), displayName, description);
        // The constraint must return a non-null, non-empty array, or construction throws. Later
        // changes to the constraint are not reflected.
        this.defaultValue = constraint.getDefaultValues()[0];
    }

    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return defaultValue;
    }
}
