// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeType;
import com.ixvitix.api.model.control.event.DefaultControlEventBroker;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/** An attribute holding {@code constraint.getLength()} values of one class. */
public class SimpleControlAttribute<T extends Serializable> extends AbstractControlTreeNode implements ControlAttribute<T> {

    /** Property marking an attribute the player does not have (made up on the client side). */
    public static final String SYNTHETIC = "SYNTHETIC";

    private ControlAttributeConstraint<T> constraint;
    private T[] values;

    public SimpleControlAttribute(String name, ControlAttributeConstraint<T> constraint) {
        this(name, constraint, null);
    }

    /** With {@code values} null the attribute holds the defaults; given values are clamped. */
    public SimpleControlAttribute(String name, ControlAttributeConstraint<T> constraint, T[] values) {
        super(name);
        if (constraint == null) {
            throw new IllegalArgumentException("An attribute needs a constraint");
        }
        this.constraint = constraint;
        this.values = values == null ? constraint.getDefaultValues() : checked(values, true);
    }

    public static boolean isSynthetic(ControlAttribute<?> attribute) {
        return attribute != null && Boolean.TRUE.equals(attribute.getProperty(SYNTHETIC));
    }

    @Override
    boolean isAttached() {
        return parent instanceof SimpleControl && ((SimpleControl) parent).getAttribute(getName()) == this;
    }

    @Override
    public ControlTreeNodeType getNodeType() {
        return ControlTreeNodeType.ATTRIBUTE;
    }

    @Override
    public boolean hasChildNodes() {
        return false;
    }

    @Override
    public ControlAttributeConstraint<T> getConstraint() {
        return constraint;
    }

    @Override
    public Class<T> getValueClass() {
        return constraint.getValueClass();
    }

    @Override
    public int getLength() {
        return values.length;
    }

    @Override
    public T getValue() {
        return values[0];
    }

    @Override
    public T getValue(int index) {
        return values[index];
    }

    @Override
    public T[] getValues() {
        return values.clone();
    }

    @Override
    public void setValue(T value) {
        setValue(0, value);
    }

    @Override
    public void setValue(int index, T value) {
        T[] v = values.clone();
        v[index] = value;
        setValues(v, true, false);
    }

    @Override
    public void setValue(T value, boolean clamp, boolean force) {
        T[] v = values.clone();
        v[0] = value;
        setValues(v, clamp, force);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] getValues(int offset, int count, T[] target, int targetOffset) {
        if (target == null) {
            target = (T[]) Array.newInstance(getValueClass(), targetOffset + count);
        }
        System.arraycopy(values, offset, target, targetOffset, count);
        return target;
    }

    @Override
    public void setValues(T[] newValues) {
        setValues(newValues, true, false);
    }

    @Override
    public void setValues(T[] newValues, boolean clamp, boolean force) {
        assign(checked(newValues, clamp), force);
    }

    @Override
    public void setValues(int offset, int count, T[] source, int sourceOffset) {
        T[] v = values.clone();
        System.arraycopy(source, sourceOffset, v, offset, count);
        setValues(v, true, false);
    }

    /** Checks length and classes; clamps or rejects values outside the limits. */
    private T[] checked(T[] newValues, boolean clamp) {
        if (newValues == null || newValues.length != constraint.getLength()) {
            throw new ControlModelException((newValues == null ? 0 : newValues.length) + " values for [" + getName()
                    + "] of length " + constraint.getLength());
        }
        for (T v : newValues) {
            if (v != null && !getValueClass().isInstance(v)) {
                throw new ControlModelException("Value [" + v + "] of [" + getName() + "] is not a "
                        + getValueClass().getSimpleName());
            }
        }
        if (clamp) {
            return constraint.clamp(newValues);
        }
        DefaultControlAttributeErrors errors = new DefaultControlAttributeErrors();
        if (!constraint.validate(newValues, errors)) {
            throw new ControlModelException("Invalid values for [" + getName() + "]: " + errors.getTopError());
        }
        return newValues.clone();
    }

    private void assign(T[] newValues, boolean force) {
        boolean changed = !Arrays.equals(values, newValues);
        values = newValues;
        if (changed || force) {
            DefaultControlEventBroker b = treeBroker();
            if (b != null) {
                b.fireAttributeValueChanged(this);
            }
        }
    }

    @Override
    public void reset() {
        assign(constraint.getDefaultValues(), false);
    }

    @Override
    public void reset(boolean includeReadOnly, boolean skipTriggers) {
        if ((includeReadOnly || !constraint.isReadOnly())
                && !(skipTriggers && constraint.getFlags().contains(ControlAttributeFlag.TRIGGER))) {
            reset();
        }
    }

    @Override
    public void reset(int offset, int count) {
        setValues(offset, count, constraint.getDefaultValues(), offset);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T2 extends Serializable> ControlAttribute<T2> asOfClass(Class<T2> valueClass) {
        if (valueClass != getValueClass()) {
            throw new ControlModelException("Attribute [" + getPath() + "] holds " + getValueClass().getSimpleName()
                    + ", not " + valueClass.getSimpleName());
        }
        return (ControlAttribute<T2>) this;
    }

    /** Copies as many values as both have, clamped into this attribute's limits. */
    @Override
    public void copyValuesFrom(ControlAttribute<?> source) {
        Object[] src = source.asOfClass(getValueClass()).getValues();
        T[] v = values.clone();
        for (int i = 0; i < Math.min(v.length, src.length); i++) {
            v[i] = getValueClass().cast(src[i]);
        }
        assign(constraint.clamp(v), false);
    }

    @Override
    public void copyFrom(ControlAttribute<?> source) {
        ControlAttribute<T> src = source.asOfClass(getValueClass());
        copyOwnData(source);
        constraint = src.getConstraint();
        assign(src.getValues(), false);
    }

    @Override
    public void copyNodeFrom(ControlTreeNode source) {
        copyOwnData(source);
        copyFrom((ControlAttribute<?>) source);
    }

    @Override
    public String toString() {
        return "SimpleControlAttribute[" + getPath() + "=" + Arrays.toString(values) + "]";
    }
}
