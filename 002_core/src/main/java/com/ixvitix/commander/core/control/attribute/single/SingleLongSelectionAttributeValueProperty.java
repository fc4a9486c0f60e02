/*
 * Shows a live Long ControlAttribute as an Integer choice list whose labels come from a Selection.
 * The constructor registers names and int keys for the constraint's first minimum and maximum with
 * LongSelectionListFiller. Reads narrow the attribute's Long to int, and writes widen the chosen
 * int back to long. Writing needs a non-read-only constraint and a non-synthetic attribute.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlAttribute;
import com.ixvitix.api.selection.Selection;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class SingleLongSelectionAttributeValueProperty extends PropertySupport<Integer> {

    private final ControlAttribute<Long> attribute;
    
    /**
     * Uses the same naming as the other attribute properties: "attr_" plus the attribute name,
     * with a generated description when none is set.
     */
    public SingleLongSelectionAttributeValueProperty(ControlAttribute<Long> attribute, Selection<Long> selection) {
        this(
                attribute,
                selection,
                "attr_" + attribute.getName(),
                attribute.getName(),
                attribute.getDescription() != null
                ? attribute.getDescription()
                : "Attribute " + attribute.getName() + " value");
    }

    public SingleLongSelectionAttributeValueProperty(ControlAttribute<Long> attribute, Selection<Long> selection, String name, String displayName, String description) {
        // Integer type, because the choice-list hints are only read by the integer editor.
        super(
                name,
                Integer.class,
                displayName,
                description,
                true,
                !attribute.getConstraint().isReadOnly());
        this.attribute = attribute;
        ControlAttributeConstraint<Long> constraint = attribute.getConstraint();
        // Null bounds cause a NullPointerException when they are unboxed for instrument.
        Long minimumValue = constraint.getMinimumValue(0);
        Long maximumValue = constraint.getMaximumValue(0);
        LongSelectionListFiller.getInstance().instrument(this, selection, minimumValue, maximumValue);
    }
        
    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // Values outside the int range wrap, so they will not match any key in the list.
        return attribute.getValue().intValue();
    }

    @Override
    public void setValue(Integer val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Every int widens to long exactly; the attribute itself handles any range check.
        attribute.setValue(val.longValue());
    }

    @Override
    public boolean canWrite() {
        // Synthetic attributes stay read-only even when the constraint allows writing.
        return super.canWrite() && !isAttributeSynthetic();
    }

    private boolean isAttributeSynthetic() {
        return SimpleControlAttribute.isSynthetic(attribute);
    }
}
