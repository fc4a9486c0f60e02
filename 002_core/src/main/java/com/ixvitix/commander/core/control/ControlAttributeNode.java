package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.impl.SimpleControlAttribute;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;
import org.openide.actions.DeleteAction;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;

/**
 * Control model attribute node.
 */
public class ControlAttributeNode extends BaseControlTreeNodeNode {
	/**
	 * Icon for attribute nodes.
	 */
	private static final Image controlAttributeIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/controlModelAttribute.png", false);

	/**
	 * Icon for synthetic attribute nodes.
	 */
	private static final Image syntheticAttributeIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/controlModelAttributeSynthetic.png", false);

    /**
     * Associated control attribute.
     */
    private ControlAttribute<? extends Serializable> attribute;
    
    /**
     * The (weakly registered) attribute value listener.
     */
    private AttributeValueListener attributeValueListener;
    
    /**
     * Created a new control model attribute node.
     * 
     * @param project Project node belongs to
     * @param modelTreeType Tree, node is part of
     * @param attribute Associated control model attribute
     * @param instanceContent Instance content for node ot publish
     */
    private ControlAttributeNode(Project project, ModelTreeType modelTreeType, ControlAttribute<? extends Serializable> attribute, InstanceContent instanceContent) {
    	// An attribute node never has children, and its name is the attribute name as given.
    	super(project, modelTreeType, Children.LEAF, instanceContent);
    	this.attribute = attribute;
    	this.setName(attribute.getName());
    	
    	// Listen to attribute value changes for adapting node property
       	attributeValueListener = new AttributeValueListener() {
            public void valueChanged(AttributeValueEvent ev) {
                // The "value" name must match the property name used in createSheet. Null old and
                // new values keep the change from being dropped as "unchanged", so the sheet
                // re-reads the value.
                firePropertyChange("value", null, null);
            }
    	};
   		// The broker holds only a weak wrapper, so the node can be collected. The field keeps the
   		// real listener alive as long as the node lives. Without a broker, the node gets no value
   		// updates.
   		ControlEventBroker eventBroker = attribute.getEventBroker();
   		if(eventBroker != null) {
   			eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, attributeValueListener, eventBroker));
   		}
    }

    /**
     * Initialize the instance. Adds the attribute to the instance content.
     */
    @Override
    protected void initialize() {
    	// The parent's setup runs first, then the attribute is published in the node's lookup.
    	super.initialize();
    	
    	getInstanceContent().add(attribute);
    }
    
    /**
     * Create a new control model attribute node.
     * 
     * @param project Project, node belongs to
     * @param modelTreeType Type of tree, node is part of
     * @param attribute Associated control attribute
     * @return New control model attribute node
     */
    public static ControlAttributeNode create(Project project, ModelTreeType modelTreeType, ControlAttribute<? extends Serializable> attribute) {
    	// The constructor is private, so nodes must come from here. initialize() runs only after
    	// the object is fully constructed.
    	ControlAttributeNode node = new ControlAttributeNode(project, modelTreeType, attribute, InstanceContentFactory.createEdtInstanceContent());
    	node.initialize();
    	return node;
    }
    
    /**
     * @see org.openide.nodes.Node#getDisplayName()
     */
	@Override
	public String getDisplayName() {
		return ControlModelNodeUtils.getNodeDisplayName(attribute);
	}

	/**
	 * @see org.openide.nodes.Node#getHtmlDisplayName()
	 */
	@Override
    public String getHtmlDisplayName() { 
		// Synthetic attributes are shown grey, with the display name HTML-escaped. Returning null
		// makes the plain display name be used.
		if(SimpleControlAttribute.isSynthetic(attribute)) {
			return "<font color='#A0A0A0'>"+HtmlUtils.escapeHTML(getDisplayName())+"</font>";
		}
		
		return null;
    }
	
	/**
	 * @see org.openide.nodes.Node#getIcon(int)
	 */
	@Override
	public Image getIcon(int type) {
		if(SimpleControlAttribute.isSynthetic(attribute)) {
			return syntheticAttributeIcon;
		}
		return controlAttributeIcon;
	}

	/**
	 * @see org.openide.nodes.Node#getOpenedIcon(int)
	 */
	@Override
	public Image getOpenedIcon(int type) {
		return getIcon(type);
	}

	/**
	 * @see org.openide.nodes.Node#getShortDescription()
	 */
	@Override
	public String getShortDescription() {
		return attribute.getDescription();
	}

	/**
	 * @see org.openide.nodes.Node#createSheet()
	 */
	@Override
	protected Sheet createSheet() {
		Sheet sheet = new Sheet();
		
		// Value property set
		Sheet.Set valueSet = Sheet.createPropertiesSet();
		valueSet.setName("valueSet");
		valueSet.setDisplayName("Value");

		Project project = getProject();
		// The property name "value" is what the attribute value listener fires.
		Node.Property<?> valueProperty = AttributePropertyFactory.createValueProperty(project, attribute, "value", "Value", "Attribute value");
		ControlModelNodeUtils.configureSuppressCustomEditor(attribute, valueProperty);
		valueSet.put(valueProperty);
		
		sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(attribute));
		sheet.put(valueSet);
		sheet.put(ControlModelNodeUtils.createAttributeConstraintSet(project, attribute.getPath(), attribute.getConstraint()));

		if(ControlModelNodeUtils.isShowProperties()) {
			// Properties
			sheet.put(ControlModelNodeUtils.createNodePropertiesSet(attribute));
			
			// Attribute flags (for development)
			Sheet.Set flagSet = Sheet.createPropertiesSet();
			flagSet.setName("flags");
			flagSet.setDisplayName("(Debug) flags");
			Set<ControlAttributeFlag> flags = attribute.getConstraint().getFlags();
			// The flags are read once, when the sheet is built. Later flag changes show only after
			// the sheet is rebuilt.
			final String flagsString = StringUtils.join(flags, ", ");
			Node.Property<String> flagsProp = new PropertySupport.ReadOnly<String>("flags", String.class, "Flags", "Flags of the attribute") {
				@Override
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return flagsString;
				}
			};
					
			flagSet.put(flagsProp);
			sheet.put(flagSet);
		}
		return sheet;	
	}

	/**
	 * Gets actions for the control model attribute: delete (if allowed) and properties.
	 * 
	 * @see org.openide.nodes.AbstractNode#getActions(boolean)
	 */
	@Override
	public Action[] getActions(boolean context) {
		List<Action> actions = new ArrayList<>();

		if(canDestroy()) {
			actions.add(SystemAction.get(DeleteAction.class));
		}
		
		// The null entry is a menu separator. It is added even when Delete is absent.
		actions.add(null);
		actions.add(SystemAction.get(PropertiesAction.class));
		
		Action[] arr = new Action[actions.size()];
		actions.toArray(arr);
		return arr;
	}
	
	/**
	 * @see org.openide.nodes.AbstractNode#canDestroy()
	 */
	@Override
	public boolean canDestroy() {
		// Only PROGRAMMER and CUE trees allow deletion. Every other tree type, MODEL included,
		// returns false.
		switch(getModelTreeType()) {
		case PROGRAMMER:
		case CUE:
			return true;
		}
		return false;
	}

	/**
	 * @see org.openide.nodes.AbstractNode#destroy()
	 */
	@Override
	public void destroy() throws IOException {
		// Node is deleted from its parent (which is the control the attribute is part of)
		Control control = (Control)attribute.getParent();
		// The parent must be a Control, or the cast above throws. The attribute is removed first,
		// so the purge can then drop the control if it is now empty.
		control.removeAttribute(attribute.getName());
		ControlUtils.purgeEmptyBranch(control, true);
	}
}
