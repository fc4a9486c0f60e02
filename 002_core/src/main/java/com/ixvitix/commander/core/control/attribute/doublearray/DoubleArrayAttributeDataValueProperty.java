/*
 * Exposes the current Double array values of an attribute data object as a node property, reading
 * them live through a reference source and writing them through an optional setter. The public
 * constructors fetch the data once from the reference to build the name, display name, description
 * and writable flag. After that only the reference is kept, so each later read sees whatever data
 * the reference holds at that moment. Writing needs both a constraint that is not read-only and a
 * non-null setter.
 */
package com.ixvitix.commander.core.control.attribute.doublearray;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * {@link Property} exposing the value of a {@link CueControlAttributeData} which takes an {@link Array} of
 * {@link Double} values.
 */
public class DoubleArrayAttributeDataValueProperty extends PropertySupport<Double[]>
{
    /**
     * Held instead of the data itself, so each getValue call asks the reference for its current
     * data.
     */
    private final CurrentReferenceSource<CueControlAttributeData<Double>> ref;
    private final ValuesSetter<Double> setter;

    public DoubleArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, ValuesSetter<Double> setter)
    {
        // The data is fetched here only to build the labels; if ref.get() returns null, the
        // delegated constructor fails on data.getName().
        this(ref, (CueControlAttributeData<Double>)ref.get(), setter);
    }

    private DoubleArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Double> data, ValuesSetter<Double> setter)
    {
        // The property name is "attr_" plus the data name; a null description falls back to text
        // such as "Attribute gain value" for data named gain.
        this(ref, data, "attr_" + data.getName(), data.getName(), (data.getDescription() != null)
                ? data.getDescription() : "Attribute " + data.getName() + " value", setter);
    }

    public DoubleArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, String name, String displayName, String description, ValuesSetter<Double> setter)
    {
        this(ref, (CueControlAttributeData<Double>)ref.get(), name, displayName, description, setter);
    }

    private DoubleArrayAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Double> data, String name, String displayName, String description, ValuesSetter<Double> setter)
    {
        // The readable flag is always true, while the writable flag comes from the constraint as
        // it stands now and is not checked again.
        super(name, Double[].class, displayName, description, true, !data.getConstraint().isReadOnly());

        this.ref = (CurrentReferenceSource<CueControlAttributeData<Double>>)ref;
        this.setter = setter;
    }

    @Override
    public Double[] getValue() throws IllegalAccessException, InvocationTargetException
    {
        return ref.get().getValues();
    }

    @Override
    public void setValue(Double[] val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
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
