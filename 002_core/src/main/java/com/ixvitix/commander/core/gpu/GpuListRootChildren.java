/*
 * Makes one child key per GPU, the integers 0 to getControlCount() minus one. Each key becomes a
 * GpuListItemNode for the Control at that index.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class GpuListRootChildren extends ChildFactory.Detachable<Integer> {


    private final GpuControl gpuControl;


    public GpuListRootChildren(GpuControl gpuControl) {
        this.gpuControl = gpuControl;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        // A count of zero or less adds no keys, so the list has no children.
        int layerCount = gpuControl.getControlCount();
        for (int i = 0; i < layerCount; i++) {
            toPopulate.add(i);
        }
        // Returning true tells ChildFactory that the key list is complete in a single call.
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        Control gpu = gpuControl.getControl(key);
        return GpuListItemNode.create(gpuControl, key, gpu);
    }
}
