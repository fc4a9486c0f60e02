/*
 * Supplies one integer key per layer, 0 to count minus 1, using the layer count read when keys are
 * created. Each key becomes a LayerListItemNode built from that index's control and playback.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class LayerListRootChildren extends ChildFactory.Detachable<Integer> {

    private final LayerControl layerControl;

    public LayerListRootChildren(LayerControl layerControl) {
        this.layerControl = layerControl;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        int count = layerControl.getControlCount();

        for (int i = 0; i < count; ++i) {
            toPopulate.add(i);
        }

        // Returning true marks the key list as complete after one pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        Control control = layerControl.getControl(key);
        LayerPlayback layerPlayback = layerControl.getLayerPlayback(key);
        return LayerListItemNode.create(layerControl, key, control, layerPlayback);
    }

}
