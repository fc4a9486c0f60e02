/*
 * Exposes one value of a cue attribute as a NetBeans property. The property reads through a
 * CurrentReferenceSource, so it always shows whatever data the reference currently holds. Writes
 * go through a ValuesSetter as a one-element array of the value class. The name, the type and the
 * read-only flag come from the data present at construction and are not refreshed later. Without a
 * setter the property is read-only, whatever the constraint says.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleAttributeDataValueProperty<T extends Serializable> extends PropertySupport<T> {

    /**
     * Read on every getValue, never cached, so a swapped data object is seen at once.
     */
    private final CurrentReferenceSource<CueControlAttributeData<T>> ref;
    private final ValuesSetter<T> setter;
    /**
     * Kept so setValue can create a correctly typed array at run time.
     */
    private final Class<T> valueClass;

    public SingleAttributeDataValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, ValuesSetter<T> setter) {
        this(ref, ref.get(), setter);
    }

    /**
     * Example: data named "gain" with no description gives name "attr_gain", display name "gain"
     * and description "Attribute gain value".
     */
    private SingleAttributeDataValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, CueControlAttributeData<T> data, ValuesSetter<T> setter) {
        this(
                ref,
                data,
                "attr_" + data.getName(),
                data.getName(),
                data.getDescription() != null
                ? data.getDescription()
                : "Attribute " + data.getName() + " value",
                setter);
    }

    public SingleAttributeDataValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, String name, String displayName, String description, ValuesSetter<T> setter) {
        this(ref, ref.get(), name, displayName, description, setter);
    }

    private SingleAttributeDataValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, CueControlAttributeData<T> data, String name, String displayName, String description, ValuesSetter<T> setter) {
        // Writability is decided here from the constraint's read-only flag and is not rechecked if
        // the data changes later.
        super(
                name,
                data.getConstraint().getValueClass(),
                displayName,
                description,
                true,
                !data.getConstraint().isReadOnly());
        this.ref = ref;
        this.setter = setter;
        this.valueClass = data.getConstraint().getValueClass();
    }

    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return ref.get().getValue();
    }

    @Override
    public void setValue(T val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (setter == null) {
            throw new IllegalAccessException("Not writable");
        }
        // A generic T[] cannot be created directly, so reflection builds an array of the real
        // value class. The setter takes arrays of values, hence one element.
        T[] arr = (T[]) Array.newInstance(valueClass, 1);
        arr[0] = val;
        setter.setValues(arr);
    }

    /** Not writable without a setter.
    */
    @Override
    public boolean canWrite() {
        return super.canWrite() && setter != null;
    }      
}
