/*
 * Builds node properties for Long attributes whose values come from a fixed Selection, so they
 * show as named choices instead of raw numbers. The value and default properties use
 * selection-aware classes. The value properties present the Long as an Integer backed by a choice
 * list. Minimum and maximum reuse the generic read-only classes, since only the value and the
 * default are mapped to names. The selection is fixed per factory, so one instance serves every
 * attribute sharing that selection.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.commander.core.control.CurrentReferenceSource;
import com.ixvitix.commander.core.control.TypedAttributePropertyFactory;
import com.ixvitix.commander.core.control.ValuesSetter;

import java.io.Serializable;

import org.openide.nodes.Node;

public class LongSelectionAttributePropertyFactory implements TypedAttributePropertyFactory {

    /**
     * Passed to every selection-aware property this factory creates; also the key under which
     * LongSelectionListFiller may cache choice lists.
     */
    private final Selection<Long> selection;

    public LongSelectionAttributePropertyFactory(Selection<Long> selection) {
        this.selection = selection;
    }
    
    @Override
    public <T extends Serializable> Node.Property<?> createValueProperty(ControlAttribute<T> attribute) {
        // The cast is unchecked, so the attribute's value type is not verified here; a non-Long
        // value would only fail when the property reads it.
        return new SingleLongSelectionAttributeValueProperty((ControlAttribute<Long>)attribute, selection);
    }

    @Override
    public <T extends Serializable> Node.Property<?> createValueProperty(ControlAttribute<T> attribute, String name, String displayName, String description) {
        return new SingleLongSelectionAttributeValueProperty((ControlAttribute<Long>)attribute, selection, name, displayName, description);
    }
    
    @Override
    public <T extends Serializable> Node.Property<?> createValueProperty(CurrentReferenceSource<CueControlAttributeData<T>> ref, String name, String displayName, String description, ValuesSetter<T> setter) {
        return new SingleLongSelectionAttributeDataValueProperty(ref, selection, name, displayName, description, (ValuesSetter<Long>)setter);
    }

    @Override
    public <T extends Serializable> Node.Property<?> createMinimumProperty(ControlAttributeConstraint<T> constraint) {
        // Bounds are shown as plain values of the attribute's own type, not as selection names.
        return new SingleAttributeMinimumProperty<T>(constraint);
    }

    @Override
    public <T extends Serializable> Node.Property<?> createMaximumProperty(ControlAttributeConstraint<T> constraint) {
        return new SingleAttributeMaximumProperty<T>(constraint);
    }
    
    @Override
    public <T extends Serializable> Node.Property<?> createDefaultProperty(ControlAttributeConstraint<T> constraint) {
        // Shows the default as its selection name plus the number, e.g. "Name (3)".
        return new SingleLongSelectionAttributeDefaultProperty((ControlAttributeConstraint<Long>)constraint, selection);
    }

}
