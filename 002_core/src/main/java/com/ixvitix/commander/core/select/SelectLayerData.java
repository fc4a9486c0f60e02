/*
 * Holds at most one selected layer index, with NO_SELECTION (-1) meaning none, and reports every
 * change to registered listeners. PropertyChangeSupport fires with the old and new index and skips
 * the event when both are equal. This lets each list node check whether it gained or lost the
 * selection.
 */
package com.ixvitix.commander.core.select;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SelectLayerData
{
    public static final int NO_SELECTION = -1;

    /**
     * Stores the index of the selected Layer.
     */
    private int selectedIndex = NO_SELECTION;

    public final String PROPERTY_INDEX_CHANGE = "indexChange";

    // Delegate instance registering and firing
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void selectIndex(int index)
    {
        // Replaces any previous selection. Selecting 2 while 0 is selected fires old 0 and new 2,
        // so both nodes refresh.
        int oldIndex = selectedIndex;
        selectedIndex = index;
        pcs.firePropertyChange(PROPERTY_INDEX_CHANGE, oldIndex, index);
    }

    public void deselectIndex()
    {
        int oldIndex = selectedIndex;
        selectedIndex = NO_SELECTION;
        // Fires old index and -1. Nothing is fired if nothing was selected.
        pcs.firePropertyChange(PROPERTY_INDEX_CHANGE, oldIndex, selectedIndex);
    }

    public boolean isSelected(int index)
    {
        return selectedIndex == index;
    }

    public boolean anythingSelected()
    {
        return selectedIndex != NO_SELECTION;
    }
}
