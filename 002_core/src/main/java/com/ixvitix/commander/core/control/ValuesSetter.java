package com.ixvitix.commander.core.control;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Values setter for property with multiple values
 */
public interface ValuesSetter<T extends Serializable> {
    
    /**
     * Applies one value per target of a multi-valued property; the reflective exceptions follow
     * the Node.Property setter convention.
     */
    void setValues(T[] values) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;
    
}
