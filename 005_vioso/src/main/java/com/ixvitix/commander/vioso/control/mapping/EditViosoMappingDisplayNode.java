/*
 * Tree node for one display row in the mapping edit dialog. It reads and writes the draft mapping
 * held in the shared edition state, not the live model. Its single property converts between the
 * text typed in the sheet and the Long stored for its index. Empty text clears the mapping, while
 * numeric text is validated against the state before it is stored.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.api.model.control.ControlAttributeErrors;
import com.ixvitix.api.model.control.impl.DefaultControlAttributeErrors;
import com.ixvitix.commander.common.property.ReadWriteProperty;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class EditViosoMappingDisplayNode extends AbstractNode {
    
    public static final String PROPERTY_VIOSO_ID = "viosoId";

    private final ViosoMappingEditionState state;
    private final int index;
    
    public EditViosoMappingDisplayNode(ViosoMappingEditionState state, int index) {
        super(Children.LEAF);
        this.state = state;
        this.index = index;
        setName("display" + index);
        // The name uses the zero-based index and the display name is one-based, so index 0 becomes
        // "Display 1".
        setDisplayName("Display " + (index + 1));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/display.png");
    }
    
    public String getHtmlDisplayName() {
        // Rows beyond the number of physical displays are greyed. For example, with 2 real
        // displays, index 2 ("Display 3") is shown in grey.
        if (index >= state.getRealDisplayCount()) {
            return "<font color='A0A0A0'>" + getDisplayName() + "</font>";
        }
        return getDisplayName();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();
        
        // The suppressCustomEditor hint removes the custom editor button, so the id is edited
        // inline only.
        Node.Property<String> viosoIdProp = new ReadWriteProperty<String>(PROPERTY_VIOSO_ID,
                String.class, "Calibration id", "The calibration id bound to this display") {
            { setValue("suppressCustomEditor", Boolean.TRUE); }
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                Long mapping = state.getMapping(index);
                // A null draft value means unmapped and is shown as an empty cell.
                return (mapping != null)? Long.toString(mapping) : ""; 
            }
            
            @Override
            protected void setValueInternal(String value) throws Exception {
                // Empty text unmaps the display by storing null, and skips validation entirely.
                if (value.isEmpty()) {
                    state.setMapping(index, null);
                } else {
                    Long mapping;
                    try {
                        mapping = Long.valueOf(value);
                    } catch (NumberFormatException e) {
                        // Non-numeric text such as "abc" fails with a readable message and leaves
                        // the draft unchanged.
                        throw new IllegalArgumentException("Invalid calibration id", e);
                    }
                    ControlAttributeErrors errors = new DefaultControlAttributeErrors();
                    boolean valid = state.validateMapping(index, mapping, errors);
                    if (!valid) {
                        // Only the first error recorded under key 0 is reported, which is the key
                        // validateMapping uses.
                        throw new IllegalArgumentException("Invalid calibration id: " + errors.getErrors(0).get(0));
                    }
                    // The draft is updated only after validation passes, so it never holds a
                    // negative or over-maximum id.
                    state.setMapping(index, mapping);
                }
            }
        };
        
        set.put(viosoIdProp);
        sheet.put(set);
        return sheet;
    }
    
    @Override
    public Action[] getActions(boolean context) {
        // An empty array gives this node no context menu actions.
        return new Action[0];
    }
    
}
