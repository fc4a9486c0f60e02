/*
 * Holds a draft copy of the vioso display-to-calibration mapping while the edit dialog is open,
 * and writes it back on apply. prepare reads every mapping attribute of the vioso control into a
 * TreeMap keyed by display index. It converts stored zero-based values to one-based ids, using
 * null for unmapped. It also subscribes to each attribute, so any model change during editing
 * raises changedExternally. release unsubscribes and apply writes the draft back as one bulk
 * change. The expected order is prepare, edits, release, then optionally apply; prepare may run
 * again to restart from fresh model values.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeErrors;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ViosoMappingEditionState {
    
    private final Project project;
    /**
     * One listener instance is shared by all attributes, so release removes exactly what prepare
     * added.
     */
    private final AttributeValueListener avListener;
    
    private int realDisplayCount;
    private Control viosoControl;
    private Map<Integer,Long> mapping;
    private Map<Integer,ControlAttribute<Long>> attributes;
    /**
     * The flag can only turn true while listeners are attached, and prepare resets it.
     */
    private boolean changedExternally;

    public ViosoMappingEditionState(Project project) {
        this.project = project;
        
        this.avListener = new AttributeValueListener() {
            @Override
            public void valueChanged(AttributeValueEvent ev) {
                changedExternally = true;
            }
        };
    }
    
    public void prepare() {
        // The flag is reset here so a restarted round does not inherit the previous round's
        // conflict.
        changedExternally = false;
        
        ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
        realDisplayCount = project.getDisplayControl().getControlCount();
        // New maps are built each time, so a restart discards the user's earlier draft.
        mapping = new TreeMap<Integer, Long>();
        attributes = new TreeMap<Integer,ControlAttribute<Long>>();
        
        // Prepare mapping
        viosoControl = project.getControlModel().
                resolveControl(pathBuilder.
                    getCanvas().getVioso().
                build());
        
        Set<String> attributeNames = viosoControl.getAttributeNames();
        for(String attributeName : attributeNames) {
            // Names that do not parse to a non-negative index are not mapping attributes and are
            // skipped.
            int index = ViosoUtils.parseViosoMappingAttributeIndex(attributeName);
            if (index >= 0) {
                ControlAttribute<Long> attribute = viosoControl.getAttribute(attributeName, Long.class);
                attribute.getEventBroker().addAttributeValueListener(avListener);
                attributes.put(index, attribute);
                
                Long value = attribute.getValue();
                // For example, stored 0 becomes draft 1, stored 3 becomes 4, and stored -1 becomes
                // null.
                mapping.put(index, (value >= 0)? (value + 1) : null);
            }
        }
    }
    
    public void release() {
        // This removes the listener from the attributes gathered by the most recent prepare.
        for(ControlAttribute<Long> attribute : attributes.values()) {
            attribute.getEventBroker().removeAttributeValueListener(avListener);
        }
    }
    
    public void apply() {
        ControlEventBroker eventBroker = viosoControl.getEventBroker();
        
        // startBulkChange reports whether this call opened the bulk change, and only the opener
        // finishes it. The finish runs in finally, so the bulk change is closed even if a setValue
        // throws.
        boolean ownBulk = eventBroker.startBulkChange();
        try {
            for(ControlAttribute<Long> attribute : attributes.values()) {
                // The index is recovered from the attribute name, so each attribute receives the
                // draft value for its own display.
                int index = ViosoUtils.parseViosoMappingAttributeIndex(attribute.getName());
                Long value = mapping.get(index);
                // Draft ids are one-based, so draft 3 writes 2. Both null and 0 write -1, meaning
                // unmapped.
                if (value != null && value != 0) {
                    attribute.setValue(value - 1);
                } else {
                    attribute.setValue(-1L);
                }
            }
        } finally {
            if (ownBulk) {
                eventBroker.finishBulkChange(true);
            }
        }
    }
    
    /**
     * The size counts mapping attributes, including those whose draft is unmapped.
     */
    public int getMappingSize() {
        return attributes.size();
    }
    
    public int getRealDisplayCount() {
        return realDisplayCount;
    }
    
    public List<Integer> getDisplayIndices() {
        // This returns a fresh copy of the TreeMap keys, in ascending order.
        return new ArrayList<Integer>(attributes.keySet());
    }
    
    public boolean isChangedExternally() {
        return changedExternally;
    }
    
    /**
     * The result is null both for an unmapped display and for an index with no attribute.
     */
    public Long getMapping(int index) {
        return mapping.get(index);
    }
    
    public void setMapping(int index, Long value) {
        // No check is made here; the edit node calls validateMapping before storing a non-null
        // value.
        mapping.put(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public boolean validateMapping(int index, Long value, ControlAttributeErrors errors) {
        if (value < 0) {
            errors.addError(0, "Value is negative");
            return false;
        }
        if (value == 0) {
            return true;
        }
        
        ControlAttribute<Long> viosoQueryProvider = attributes.get(index);
        ControlAttributeConstraint<Long> constraint = viosoQueryProvider.getConstraint();
        
        Long maximumValue = constraint.getMaximumValue(0);
        
        // A null maximum means no upper bound is checked.
        if (maximumValue != null && value - 1 > maximumValue) {
            errors.addError(0, "Value is greater than maximum value [" + (maximumValue + 1) + "]");
        }
        
        // The result comes from the errors object, so errors already present in the passed-in
        // object also make validation fail.
        return !(errors.hasErrors());
    }
    
}
