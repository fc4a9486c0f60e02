/*
 * Supplies the top-level children of the display list: one node for each active display group,
 * followed by one node for each display that belongs to no group. The factory listens for grouping
 * changes only between addNotify and removeNotify. Each grouping event rebuilds every key, and
 * createNodeForKey turns each key into a group node or a display node.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class DisplayListRootChildren extends ChildFactory.Detachable<DisplayListItemKey> {
    private final DisplayControl displayControl;

    private final DisplayGroupingListener dgListener;

    public DisplayListRootChildren(DisplayControl displayControl) {

        this.displayControl = displayControl;

        // Added, removed and changed groups all trigger the same full, immediate key rebuild.
        this.dgListener = new DisplayGroupingListener() {

            @Override
            public void groupAdded(DisplayGroupingEvent ev) {
                refresh(true);
            }

            @Override
            public void groupRemoved(DisplayGroupingEvent ev) {
                refresh(true);
            }

            @Override
            public void groupChanged(DisplayGroupingEvent ev) {
                refresh(true);
            }
        };
    }

    @Override
    protected void addNotify() {
        // rebuild the keys whenever display groups change
        displayControl.getDisplayGroupingControl().addDisplayGroupingListener(dgListener);
    }

    @Override
    protected void removeNotify() {
        displayControl.getDisplayGroupingControl().removeDisplayGroupingListener(dgListener);
    }

    @Override
    protected boolean createKeys(List<DisplayListItemKey> toPopulate) {

        List<DisplayListItemKey> tempList = new ArrayList<>();
        DisplayGroupingControl groupingControl = displayControl.getDisplayGroupingControl();

        List<Integer> groupIndices = groupingControl.getActiveGroupIndices();
        for (Integer groupIndex : groupIndices) {
            tempList.add(new DisplayListItemKey(DisplayListItemType.GROUP, groupIndex));
        }

        int displayCount = displayControl.getControlCount();

        for (int i = 0; i < displayCount; ++i) {
            if (!groupingControl.isDisplayGrouped(i)) {
                tempList.add(new DisplayListItemKey(DisplayListItemType.DISPLAY, i));
            }
        }

        toPopulate.addAll(tempList);
        // True tells the factory the key list is complete after this single pass.
        return true;
    }

    /**
     * Group keys become group nodes; display keys fetch the control at that display index.
     */
    protected Node createNodeForKey(DisplayListItemKey key) {
        switch (key.getType()) {
            case GROUP: {
                int groupIndex = key.getIndex();
                return DisplayGroupNode.create(displayControl, groupIndex);
            }
            case DISPLAY: {
                int displayIndex = key.getIndex();
                Control control = displayControl.getControl(displayIndex);
                return DisplayListItemNode.create(displayControl, displayIndex, control);
            }
        }

        // Reached for any key type that has no case above.
        throw new UnsupportedOperationException("Unsupported type: " + key.getType());
    }
}
