/*
 * Produces the children of the live mapping root: one key per vioso mapping attribute index, each
 * turned into a read-only display node. The display count is read once at construction and handed
 * to every node for greying. The mapping indices are re-read from the model each time keys are
 * created.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ViosoMappingRootChildren extends ChildFactory<Integer> {
    
    private final Project project;
    private final int realDisplayCount;
    
    public ViosoMappingRootChildren(Project project) {
        this.project = project;
        // The count is captured once, so nodes built later by this factory still use this value.
        realDisplayCount = project.getDisplayControl().getControlCount();
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        Control viosoControl = project.getControlModel().
                resolveControl(SharedControlModelPathBuilder.getInstance().
                        getCanvas().
                        getVioso().
                        build());
        Set<String> attributeNames = viosoControl.getAttributeNames();
        List<Integer> ids = new ArrayList<Integer>(attributeNames.size());
        for(String attributeName : attributeNames) {
            // Names that do not parse to a non-negative index are not mapping attributes and are
            // skipped.
            int index = ViosoUtils.parseViosoMappingAttributeIndex(attributeName);
            if (index >= 0) {
                ids.add(index);
            }
        }
        
        // Attribute names come from a Set, so the indices are sorted to give rows in ascending
        // display order.
        Collections.sort(ids);

        toPopulate.addAll(ids);
        // Returning true marks the key list as complete.
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        return ViosoMappingDisplayNode.create(project, key, realDisplayCount);
    }
    
}
