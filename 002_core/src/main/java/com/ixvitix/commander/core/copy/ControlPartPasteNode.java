/*
 * Leaf node that shows one selectable paste part in an explorer view, taking its name, display
 * name and icon from the wrapped ControlPartPaste. Its property sheet exposes a single boolean
 * "selected" property that reads and writes the selectable's selection state. That property
 * becomes read-only when the selectable is disabled, and the display name is then greyed out.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.commander.common.property.ReadWriteProperty;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class ControlPartPasteNode extends AbstractNode {
    
    /**
     * Shared with the panel's outline column so that the column finds this property.
     */
    public static final String PROPERTY_SELECTED = "selected";
    
    private final SelectableControlPartPaste selectable;
    
    public ControlPartPasteNode(SelectableControlPartPaste selectable) {
        super(Children.LEAF);
        
        this.selectable = selectable;
        
        ControlPartPaste paste = selectable.getPaste();
        
        setName(paste.getName());
        setDisplayName(paste.getDisplayName());
        setIconBaseWithExtension(paste.getIconBase());
    }

    @Override
    public String getHtmlDisplayName() {
        if (selectable.isEnabled()) {
            return getDisplayName();
        } else {
            // Grey text marks parts that cannot be toggled.
            return "<font color='A0A0A0'>" + getDisplayName() + "</font>";
        }
    }
    
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();
        
        Node.Property<Boolean> selectedProp = new ReadWriteProperty<Boolean>(PROPERTY_SELECTED, Boolean.class, "Selected", "Whether this part is selected") {
            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return selectable.isSelected();
            }

            @Override
            protected void setValueInternal(Boolean val) {
                // Writes go straight to the selectable; canWrite below stops disabled parts from
                // being edited.
                selectable.setSelected(val);
            }
            
            @Override
            public boolean canWrite() {
                return selectable.isEnabled();
            }
        };
        set.put(selectedProp);
        
        sheet.put(set);
        
        return sheet;
    }
    
}
