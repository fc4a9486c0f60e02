/*
 * Read-only node property that shows a constraint's first minimum value, captured once at
 * construction. The short constructor names it "minimum".
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttributeConstraint;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleAttributeMinimumProperty<T extends Serializable> extends PropertySupport.ReadOnly<T> {

    private final T minimumValue;

    public SingleAttributeMinimumProperty(ControlAttributeConstraint<T> constraint) {
        this(constraint, "minimum", "Minimum", "Minimum attribute value");
    }

    public SingleAttributeMinimumProperty(ControlAttributeConstraint<T> constraint, String name, String displayName, String description) {
        super(name, constraint.getValueClass(), displayName, description);
        T[] minimumValues = constraint.getMinimumValues();
        // No minimum array yields a null value. A non-null but empty array throws
        // ArrayIndexOutOfBoundsException during construction.
        this.minimumValue = minimumValues != null ? minimumValues[0] : null;
    }

    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return minimumValue;
    }
    
   
}
