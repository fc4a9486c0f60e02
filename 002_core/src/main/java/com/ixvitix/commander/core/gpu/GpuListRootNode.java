/*
 * Root node for the GPU list; its children come from GpuListRootChildren and are created
 * synchronously.
 */
package com.ixvitix.commander.core.gpu;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class GpuListRootNode extends AbstractNode {


    public GpuListRootNode(GpuControl gpuControl) {
        super(Children.create(new GpuListRootChildren(gpuControl), false));
    }
}
