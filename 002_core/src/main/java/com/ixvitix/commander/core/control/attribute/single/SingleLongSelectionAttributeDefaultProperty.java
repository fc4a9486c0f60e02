/*
 * Read-only text property that shows a Long default as its selection label plus the number. The
 * default is captured once at construction; the label is looked up in the selection on every read.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * Typed as String because it shows composed text, not the raw number.
 */
public class SingleLongSelectionAttributeDefaultProperty extends PropertySupport.ReadOnly<String> {
    private final Long defaultValue;
    private final Selection<Long> selection;

    public SingleLongSelectionAttributeDefaultProperty(ControlAttributeConstraint<Long> constraint, Selection<Long> selection) {
        this(constraint, selection, "default", "Default", "Default attribute value");
    }
     
    public SingleLongSelectionAttributeDefaultProperty(ControlAttributeConstraint<Long> constraint, Selection<Long> selection, String name, String displayName, String description) {
        super(name, String.class, displayName, description);
        // Takes the first default; a null or empty default array throws here.
        this.defaultValue = constraint.getDefaultValues()[0];
        this.selection = selection;
        // Turns off the "..." custom editor button, since the text is only for display.
        setValue("suppressCustomEditor", Boolean.TRUE); // No custom editor
        
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        // Example: default 3 with an item labelled "High" shows "High (3)"; with no matching item
        // it shows "Other (3)".
        SelectionItem<Long> item = selection.getItem(defaultValue);
        if (item != null) {
            return item.getDefaultDisplayName() + " (" + defaultValue.toString() + ")";
        }
        return "Other (" + defaultValue.toString() + ")";
    }
}
