/*
 * Read-only live view of one display's calibration id, shown in the main mapping panel. Each node
 * resolves the model attribute at the canvas vioso id path for its index and listens to it. This
 * lets the property sheet refresh whenever the value changes in the model. Stored values are
 * zero-based with negatives meaning unmapped, and the node shows them one-based. Instances must
 * come from create, which runs initialize after construction.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

public class ViosoMappingDisplayNode extends BaseProjectNode {
    
    public static final String PROPERTY_VIOSO_ID = "viosoId";
    
    private final AttributeValueListener avListener;
    private final ControlAttribute<Long> mappingAttribute;
    private final int index;
    /**
     * The count of physical displays, passed in by the children factory, is used only to grey
     * extra rows.
     */
    private final int realDisplayCount;

    private ViosoMappingDisplayNode(Project project, int index, int realDisplayCount, InstanceContent instanceContent) {
        super(project, Children.LEAF, instanceContent);
        this.index = index;
        this.realDisplayCount = realDisplayCount;
        
        // The path is canvas, then vioso, then the id entry for this node's index.
        ControlPath attributePath = SharedControlModelPathBuilder.getInstance().
                getCanvas().
                getVioso().
                getId(index);
        
        this.mappingAttribute = project.getControlModel().
                resolveAttribute(attributePath, Long.class);
        
        setName("display" + index);
        setDisplayName("Display " + (index + 1));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/display.png");
        
        this.avListener = new AttributeValueListener() {
            @Override
            public void valueChanged(AttributeValueEvent ev) {
                // Null old and new values make listeners re-read the property instead of comparing
                // values.
                firePropertyChange(PROPERTY_VIOSO_ID, null, null);
            }
        };
        ControlEventBroker eventBroker = mappingAttribute.getEventBroker();
        // The broker holds only a weak reference to the listener. avListener stays reachable
        // through this field, so the subscription lasts as long as the node and lapses once the
        // node is collected.
        eventBroker.addAttributeValueListener(
                WeakListeners.create(AttributeValueListener.class, avListener, eventBroker));
    }
    
    public static ViosoMappingDisplayNode create(Project project, int index, int realDisplayCount) {
        ViosoMappingDisplayNode node = new ViosoMappingDisplayNode(project, index, realDisplayCount,
                InstanceContentFactory.createEdtInstanceContent());
        // initialize runs only after the constructor has fully set the node up; the constructor is
        // private so every caller goes through this path.
        node.initialize();
        return node;
    }
    
    public String getHtmlDisplayName() {
        // This is the same greying rule as in the edit dialog: indices at or past the real display
        // count are shown in grey.
        if (index >= realDisplayCount) {
            return "<font color='A0A0A0'>" + getDisplayName() + "</font>";
        }
        return getDisplayName();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();
        
        Node.Property<String> viosoIdProp = new PropertySupport.ReadOnly<String>(PROPERTY_VIOSO_ID,
                String.class, "Calibrarion id", "The calibration id bound to this display") {
            { setValue("suppressCustomEditor", Boolean.TRUE); }
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // For example, stored -1 gives "<unmapped>", stored 0 gives "1", and stored 4
                // gives "5".
                int value = (int)mappingAttribute.getValue().longValue();
                if (value < 0) {
                    return "<unmapped>";
                }
                return Integer.toString(value + 1);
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
