/*
 * Tree node for a single Control, whose children come from a ControlChildren factory and whose
 * property sheet lists the control's attributes. Instances are made through create, which
 * constructs the node and then calls initialize so the control is added to the node's instance
 * content. The constructor subscribes to the control's event broker: a control-level value change
 * or a structure change of a direct child rebuilds the whole sheet, while an attribute value
 * change only fires a property change. The context menu joins registered actions with Delete when
 * the tree type allows it and Properties, and destroy removes the control from the model, pruning
 * branches left empty.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsOrChildOfControlPathMatcher;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.connection.ProjectSelectionRegistry;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Node representing a control
 */
public class ControlNode extends BaseControlTreeNodeNode {
    
    private static final Logger log = LoggerFactory.getLogger(ControlNode.class);
    
    /**
     * Listen for attribute value changes to update the sheet
     */
    private final AttributeValueListener attributeValueListener;
    
    /**
     * Listen for structure changes to update the sheet
     */
    private final StructureChangeListener structureListener;
    
    /**
     * Control which this node represents
     */
    private final Control control;
    
    /**
     * Private so that every node goes through create, which runs initialize once construction is
     * complete; the false flag makes the children factory synchronous.
     */
    private ControlNode(Project project, ModelTreeType modelTreeType, Control control, InstanceContent ic) {
        
        super(project, modelTreeType,
                Children.create(new ControlChildren(project, modelTreeType, control), false),
                ic);
        
        this.control = control;
        
        // The node name is the raw control name, while the display name below may differ.
        setName(control.getName());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModelControl.png");
        
        // Extract the display name
        String displayName = (String) control.getProperty("DISPLAY_NAME");
        // An absent or empty DISPLAY_NAME property falls back to a name derived from the control
        // name by ControlModelNodeUtils.
        if ((displayName == null) || displayName.isEmpty()) {
            displayName = ControlModelNodeUtils.controlDisplayNameForPossiblyNonExistingControl(control.getName());
        }
        setDisplayName(displayName);
        
        // Description
        setShortDescription(control.getDescription());
        
        /*
         * Listen for structure and attribute value changes
         */
        attributeValueListener = new AttributeValueListener() {
            @Override
            public void valueChanged(AttributeValueEvent ev) {
                // A Control source means a control-level change, so the sheet is rebuilt; a
                // ControlAttribute source only refreshes one property, e.g. a path ending in
                // "intensity" fires "attr_intensity" with null old and new values.
                Object source = ev.getSource();
                if (source instanceof Control) {
                    // Control level change, so just recreate the sheet
                    setSheet(createSheet());
                } else if (source instanceof ControlAttribute) {
                    ControlPath path = ev.getPath();
                    String attrName = path.getLastPathElement().getNodeName();
                    String propertyName = "attr_" + attrName;
                    firePropertyChange(propertyName, null, null);
                }
            }
        };
        // Any matched structure change rebuilds the entire sheet, since attributes may have been
        // added or removed.
        structureListener = new AbstractAnyStructureChangeListener() {
            
            @Override
            protected void structureChanged(StructureChangeEvent ev) {
                setSheet(createSheet());
            }
        };
        
        // Without a broker no listeners are registered and the sheet only reflects the state at
        // creation time.
        ControlEventBroker eventBroker = control.getEventBroker();
        if (eventBroker != null) {
            // The broker holds only weak listeners, so the strong references in the final fields
            // keep the listeners alive exactly as long as this node; the matcher accepts this
            // control's path and any path below it.
            eventBroker.addAttributeValueListener(WeakListeners.create(
                    AttributeValueListener.class, attributeValueListener, eventBroker),
                    new EqualsOrChildOfControlPathMatcher(control.getPath()));
            
            // Match any direct child of this control
            ControlPath path = control.getPath();
            // Builds a matcher one element longer than the control path: for a path a/b the
            // elements are equals a, equals b, any, so only direct children like a/b/x match, not
            // a/b/x/y or a/b itself.
            int length = path.getLength();
            ControlPathElementMatcher[] elements = new ControlPathElementMatcher[length + 1];
            for (int i = 0; i < length; i++) {
                elements[i] = new EqualsControlPathElementMatcher(path.getPathElement(i));
            }
            elements[length] = new AnyControlPathElementMatcher();
            eventBroker.addStructureChangeListener(WeakListeners.create(
                    StructureChangeListener.class, structureListener, eventBroker),
                    new EqualsControlPathMatcher(elements));
        }
        
    }
    
    /**
     * Publishes the control in the node lookup; runs after the constructor so the instance content
     * is set up by the superclass first.
     */
    @Override
    protected void initialize() {
        super.initialize();
        getInstanceContent().add(control);
    }
    
    /**
     * The node's instance content comes from InstanceContentFactory.createEdtInstanceContent.
     */
    public static ControlNode create(Project project, ModelTreeType modelTreeType, Control control) {
        ControlNode node = new ControlNode(project, modelTreeType, control,
                InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }
    
    @Override
    protected Sheet createSheet() {
        
        // The sheet holds the identification set, then one value property per attribute name, then
        // the raw properties set only when ControlModelNodeUtils.isShowProperties is true.
        Sheet sheet = new Sheet();
        
        Sheet.Set attributeSet = Sheet.createPropertiesSet();
        attributeSet.setName("attributes");
        attributeSet.setDisplayName("Attributes");
                
        // Assumes the node's project is non-null; the registry is handed to every attribute value
        // property.
        ProjectSelectionRegistry selectionRegistry = getProject().getSelectionRegistry();
        
        Set<String> attributeNames = control.getAttributeNames();
        for (String name: attributeNames) {
            
            ControlAttribute<?> attribute = control.getAttribute(name);
            
            Node.Property<?> valueProperty = AttributePropertyFactory
                    .createValueProperty(selectionRegistry, attribute);
            
            ControlModelNodeUtils.configureSuppressCustomEditor(attribute, valueProperty);
            
            attributeSet.put(valueProperty);
        }
        
        sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(control));
        sheet.put(attributeSet);
        
        if (ControlModelNodeUtils.isShowProperties()) {
            sheet.put(ControlModelNodeUtils.createNodePropertiesSet(control));
        }
        
        return sheet;
        
    }
    
    /**
     * Registered actions from Context/ControlNode come first, then the dynamic ones; each null
     * entry in the list is placed before a group as a separator.
     */
    @Override
    public Action[] getActions(boolean context) {
        
        // Lookup actions
        Action[] registered = ActionUtils.findActions("Context/ControlNode");
        
        // Additional dynamic actions
        List<Action> additionalList = new ArrayList<>();
        
        // Delete is offered only when canDestroy allows it, while Properties is always last.
        if (canDestroy()) {
            additionalList.add(null);
            additionalList.add(SystemAction.get(DeleteAction.class));
        }
        
        additionalList.add(null);
        additionalList.add(SystemAction.get(PropertiesAction.class));
        
        // Convert additional list to array
        Action[] additional = new Action[additionalList.size()];
        additionalList.toArray(additional);
        
        return (Action[]) ApiUtils.arrayMerge(registered, additional);
    }
    
    /**
     * Only PROGRAMMER and CUE trees allow deletion; MODEL and any other type fall through to
     * false.
     */
    public boolean canDestroy() {
        switch (getModelTreeType()) {
            case PROGRAMMER:
            case CUE:
                return true;
        }
        return false;
    }
    
    @Override
    public void destroy() throws IOException {
        // A Control parent loses this child by name and is then pruned from the parent; a
        // ControlCollection parent instead has this control cleared and pruned from the control
        // itself; any other parent, including null, leaves the model unchanged.
        ControlTreeNode parentNode = control.getParent();
        if (parentNode instanceof Control) {
            Control parent = (Control) parentNode;
            parent.removeChild(control.getName());
            ControlUtils.purgeEmptyBranch(parent, true);
        } else if (parentNode instanceof ControlCollection) {
            control.clear();
            ControlUtils.purgeEmptyBranch(control, true);
        }
    }
    
    
}
