/*
 * Read-only node property that shows a constraint's first maximum value, captured once at
 * construction. The short constructor names it "maximum".
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleAttributeMaximumProperty<T extends Serializable> extends PropertySupport.ReadOnly<T> {
    private final T maximumValue;

    public SingleAttributeMaximumProperty(ControlAttributeConstraint<T> constraint) {
        this(constraint, "maximum", "Maximum", "Maximum attribute value");
    }

    public SingleAttributeMaximumProperty(ControlAttributeConstraint<T> constraint, String name, String displayName, String description) {
        super(name, constraint.getValueClass(), displayName, description);
        T[] maximumValues = constraint.getMaximumValues();
        // No maximum array yields a null value. A non-null but empty array throws
        // ArrayIndexOutOfBoundsException during construction.
        this.maximumValue = maximumValues != null ? maximumValues[0] : null;
    }

    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return maximumValue;
    }
}
