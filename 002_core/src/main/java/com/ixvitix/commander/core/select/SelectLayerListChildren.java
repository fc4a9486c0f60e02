/*
 * Supplies one node per layer control, keyed by item index, for a selection list. Every node it
 * creates shares the single SelectLayerData held here, which keeps the whole list at one selected
 * layer. Callers read the result through getData.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.commander.core.layer.LayerControl;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class SelectLayerListChildren extends ChildFactory<Integer>
{
    private final SelectLayerData data = new SelectLayerData();
    private final LayerControl layerControl;

    public SelectLayerListChildren(LayerControl layerControl)
    {
        this.layerControl = layerControl;
    }

    public SelectLayerData getData()
    {
        return data;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate)
    {
        List<Control> controls = layerControl.getControls();
        // Keys are the item indices derived from the layer controls. Returning true tells
        // ChildFactory the key list is complete in one pass.
        toPopulate.addAll(ControlUtils.getItemIndices(controls));
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key)
    {
        // The key is used to fetch the control back from the layer control.
        Control control = layerControl.getControl(key);
        return SelectLayerNode.create(data, layerControl.getProject(), key, control);
    }
}
