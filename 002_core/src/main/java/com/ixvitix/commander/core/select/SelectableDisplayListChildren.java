/*
 * Supplies one SelectableDisplayNode for each display item index found in a DisplayControl. Every
 * node gets the same single-selection and fast-selection supports, so all nodes report their
 * choices to one place.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.util.FastSelectionSupport;
import com.ixvitix.api.util.ObjectSelectionSupport;
import com.ixvitix.commander.core.display.DisplayControl;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class SelectableDisplayListChildren extends ChildFactory<Integer>
{
    private final ObjectSelectionSupport<Integer> selectionSupport;
    private final FastSelectionSupport<Integer> fastSelectionSupport;

    private final DisplayControl displayControl;

    public SelectableDisplayListChildren(ObjectSelectionSupport<Integer> selectionSupport, FastSelectionSupport<Integer> fastSelectionSupport,
            DisplayControl displayControl)
    {
        this.selectionSupport = selectionSupport;
        this.fastSelectionSupport = fastSelectionSupport;
        this.displayControl = displayControl;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate)
    {
        List<Control> controls = displayControl.getControls();
        // Keys come from ControlUtils.getItemIndices over all controls; returning true tells
        // ChildFactory that the key list is complete after this one call.
        toPopulate.addAll(ControlUtils.getItemIndices(controls));

        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key)
    {
        // The key is the display index, used both to fetch that display's control and as the
        // node's index.
        Control control = displayControl.getControl(key);
        return SelectableDisplayNode.create(selectionSupport, fastSelectionSupport, displayControl.getProject(), key, control);
    }

}
