/*
 * Exposes the current Long array values of an attribute data object as a node property, reading
 * them live through a reference source and writing them through an optional setter. The public
 * constructors fetch the data once from the reference to build the name, display name, description
 * and writable flag. After that only the reference is kept, so each later read sees whatever data
 * the reference holds at that moment. Writing needs both a constraint that is not read-only and a
 * non-null setter.
 */
package com.ixvitix.commander.core.control.attribute.longarray;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the value of a {@link CueControlAttributeData} which takes an {@link Array} of
 * {@link Long} values.
 */
public class LongArrayAttributeDataValueProperty extends PropertySupport<Long[]>
{
    /**
     * Held instead of the data itself, so each getValue call asks the reference for its current
     * data.
     */
    private final CurrentReferenceSource<CueControlAttributeData<Long>> ref;
    private final ValuesSetter<Long> setter;

    public LongArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, ValuesSetter<Long> setter)
    {
        // The data is fetched here only to build the labels; if ref.get() returns null, the
        // delegated constructor fails on data.getName().
        this(ref, (CueControlAttributeData<Long>)ref.get(), setter);
    }

    private LongArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Long> data, ValuesSetter<Long> setter)
    {
        // The property name is "attr_" plus the data name; a null description falls back to text
        // such as "Attribute count value" for data named count.
        this(ref, data, "attr_" + data.getName(), data.getName(), (data.getDescription() != null)
                ? data.getDescription() : "Attribute " + data.getName() + " value", setter);
    }

    public LongArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, String name, String displayName, String description, ValuesSetter<Long> setter)
    {
        this(ref, (CueControlAttributeData<Long>)ref.get(), name, displayName, description, setter);
    }

    private LongArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Long> data, String name, String displayName, String description, ValuesSetter<Long> setter)
    {
        // The readable flag is always true, while the writable flag comes from the constraint as
        // it stands now and is not checked again.
        super(name, Long[].class, displayName, description, true, !data.getConstraint().isReadOnly());

        this.ref = (CurrentReferenceSource<CueControlAttributeData<Long>>)ref;
        this.setter = setter;
    }

    @Override
    public Long[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return ref.get().getValues();
    }

    @Override
    public void setValue(Long[] val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // Guards callers that skip canWrite by turning an absent setter into the checked exception
        // the property API declares.
        if(setter == null)
        {
            throw new IllegalAccessException("Not writable");
        }
        
        setter.setValues(val);
    }

    @Override
    public boolean canWrite()
    {
        // Both must hold: a constraint that is not read-only paired with a null setter still
        // reports not writable.
        return super.canWrite() && setter != null;
    }
}
