/*
 * Supplies one node per display control, keyed by item index, for a snap-to-displays selection
 * list. Every node is created with the single SelectSnapToDisplaysData held here, along with the
 * project, the key and the control. The nodes' choices therefore collect in one place, which
 * callers read through getData.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.commander.core.display.DisplayControl;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class SelectSnapToDisplaysListChildren extends ChildFactory<Integer>
{
    private final SelectSnapToDisplaysData data = new SelectSnapToDisplaysData();
    private final DisplayControl displayControl;

    public SelectSnapToDisplaysListChildren(DisplayControl displayControl)
    {
        this.displayControl = displayControl;
    }

    public SelectSnapToDisplaysData getData()
    {
        return data;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate)
    {
        List<Control> controls = displayControl.getControls();
        // Keys are the item indices derived from the display controls. Returning true marks the
        // key list as complete.
        toPopulate.addAll(ControlUtils.getItemIndices(controls));
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key)
    {
        // The key is used to fetch the matching control back from the display control.
        Control control = displayControl.getControl(key);
        return SelectSnapToDisplaysNode.create(data, displayControl.getProject(), key, control);
    }
}
