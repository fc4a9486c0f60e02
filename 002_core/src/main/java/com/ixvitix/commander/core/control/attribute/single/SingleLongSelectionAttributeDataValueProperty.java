/*
 * Shows a Long cue attribute value as an Integer choice list built from a Selection. Reads go
 * through a CurrentReferenceSource and writes through a ValuesSetter. The constructor asks
 * LongSelectionListFiller to attach the names and int keys for the constraint's first minimum and
 * maximum. It does so before construction returns, so the editor sees the list from the start.
 * Values are narrowed to int on read and widened back to long on write.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * The type is Integer rather than Long because the choice-list hints are only read by the integer
 * property editor.
 */
public class SingleLongSelectionAttributeDataValueProperty extends PropertySupport<Integer> {

    private final CurrentReferenceSource<CueControlAttributeData<Long>> ref;
    private final ValuesSetter<Long> setter;

    /**
     * The reference is typed with a wildcard, so its data is cast to the Long form without a
     * check.
     */
    public SingleLongSelectionAttributeDataValueProperty(CurrentReferenceSource<?> ref, Selection<Long> selection, ValuesSetter<Long> setter) {
        this(ref, ((CueControlAttributeData<Long>) ref.get()), selection, setter);
    }

    private SingleLongSelectionAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Long> data, Selection<Long> selection, ValuesSetter<Long> setter) {
        this(
                ref,
                data,
                selection,
                "attr_" + data.getName(),
                data.getName(),
                data.getDescription() != null
                ? data.getDescription()
                : "Attribute " + data.getName() + " value",
                setter);
    }

    public SingleLongSelectionAttributeDataValueProperty(CurrentReferenceSource<?> ref, Selection<Long> selection, String name, String displayName, String description, ValuesSetter<Long> setter) {
        this(ref, ((CueControlAttributeData<Long>) ref.get()), selection, name, displayName, description, setter);
    }

    /**
     * The type, the writability and the choice list all come from data at construction time. Later
     * changes to the constraint bounds are not picked up.
     */
    private SingleLongSelectionAttributeDataValueProperty(CurrentReferenceSource<?> ref, CueControlAttributeData<Long> data, Selection<Long> selection, String name, String displayName, String description, ValuesSetter<Long> setter) {
        super(
                name,
                Integer.class,
                displayName,
                description,
                true,
                !data.getConstraint().isReadOnly());
        this.ref = (CurrentReferenceSource<CueControlAttributeData<Long>>) ref;
        this.setter = setter;
        ControlAttributeConstraint<Long> constraint = this.ref.get().getConstraint();
        // Both bounds are unboxed when passed to instrument, so a null minimum or maximum throws
        // NullPointerException.
        Long minimumValue = constraint.getMinimumValue(0);
        Long maximumValue = constraint.getMaximumValue(0);
        // Attaches the choice-list hints to this very property. For singleton selections the
        // arrays come from the shared cache.
        LongSelectionListFiller.getInstance().instrument(this, selection, minimumValue, maximumValue);
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // Narrowing: a stored value above Integer.MAX_VALUE reads back wrapped, e.g. 2147483648L
        // becomes -2147483648.
        return ref.get().getValue().intValue();
    }

    @Override
    public void setValue(Integer val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (setter == null) {
            throw new IllegalAccessException("Not writable");
        }
        // The setter takes an array of values, so the single choice is widened and wrapped in a
        // one-element Long array.
        Long[] arr = new Long[1];
        arr[0] = val.longValue();
        setter.setValues(arr);
    }

    /** Not writable without a setter.
    */
    @Override
    public boolean canWrite() {
        return super.canWrite() && setter != null;
    }
}
